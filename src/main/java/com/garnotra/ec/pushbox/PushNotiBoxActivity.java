/*
 * Shows the shop's push history as a two-line list of titles and messages, fetched once when the
 * screen is created. The request's callback fills the pushes list that the adapter holds by
 * reference, and rows appear only after notifyDataSetChanged. An empty, unreadable or failed
 * result shows the push_empty view instead. Tapping any row brings the main screen to the front
 * and closes this one.
 */
package com.garnotra.ec.pushbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.ResIds;
import app.activity.BaseActivity;
import app.factory.ClientFactory;
import app.network.ApiClient;
import app.network.model.RequestParams;
import app.preferences.AppPreferences;

import com.garnotra.ec.R;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push box: the pushes the shop has sent, from its push-history API. A tap goes back to the
 * main screen.
 */
public class PushNotiBoxActivity extends BaseActivity {
    static final String PUSH_HISTORY = "openapi/app/v2/pushhistory";

    /**
     * Backing rows for the SimpleAdapter. Each map holds the keys "title" and "message", which
     * must match the adapter's from array.
     */
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_box);
        ListView list = findViewById(ResIds.push_list);
        adapter = new SimpleAdapter(this, pushes, android.R.layout.simple_list_item_2,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PushNotiBoxActivity.this, MainActivity.class);
                // Tells the main screen where it was opened from. The tapped row's position is not
                // passed on, so every row acts the same.
                intent.putExtra("CALL_TO_FROM", "PushNotiBox");
                // CLEAR_TOP with SINGLE_TOP reuses a main screen that is already running and drops
                // the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        ClientFactory.create(AppPreferences.getInstance()).request(PUSH_HISTORY,
                new RequestParams.WebParams(), new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // The result must be JSON text whose "pushes" array holds objects.
                            // optString gives "" for a missing title or message, so such a row
                            // still shows.
                            JSONArray history = new JSONObject((String) result).getJSONArray("pushes");
                            for (int i = 0; i < history.length(); i++) {
                                JSONObject push = history.getJSONObject(i);
                                Map<String, String> row = new HashMap<>();
                                row.put("title", push.optString("title"));
                                row.put("message", push.optString("message"));
                                pushes.add(row);
                            }
                        } catch (JSONException e) {
                            // A malformed response also drops rows that were already added, so no
                            // half-read list is shown and the empty view appears.
                            pushes.clear();
                        }
                        findViewById(ResIds.push_empty).setVisibility(pushes.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(CommonErrorCode error) {
                        // On failure the list stays empty, so only the empty view changes and the
                        // adapter needs no refresh.
                        findViewById(ResIds.push_empty).setVisibility(View.VISIBLE);
                    }
                });
    }
}
