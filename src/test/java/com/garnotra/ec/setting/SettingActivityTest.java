package com.garnotra.ec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import app.ImageResources;
import app.ResIds;
import app.TestSupport;
import app.config.loader.ConfigLoader;
import app.network.ApiClient;
import app.network.model.ServerResponse;
import app.preferences.AppPreferences;

import com.garnotra.ec.pushsetting.PushSettingType;

import mallserver.MallServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private boolean loaded;

    /** Loads the stand-in's config, with the sub-page flag of its theme as given. */
    private void loadConfig(String subPages) throws Exception {
        JSONObject data = new JSONObject(MallServer.readData());
        data.getJSONObject("config").getJSONObject("data").getJSONObject("app_settings_theme")
                .put("is_applied_in_sub_pages", subPages);
        MallServer server = TestSupport.startServer(data.toString());
        try {
            new ConfigLoader().execute(new ApiClient.ResultCallback() {
                @Override
                public void onResult(ServerResponse.ServerSettings settings, JSONObject extra) {
                    AppPreferences.getInstance().applyServerSettings(settings, extra);
                    loaded = true;
                }

                @Override
                public void onError(int code, String message) {
                }
            });
            TestSupport.until(() -> loaded);
        } finally {
            server.stop();
        }
    }

    private static int background(SettingActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void presetThemeFromTheConfigColoursTheScreen() throws Exception {
        loadConfig("true");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        // style04 is the blue light theme: its shadow colours the status bar and toolbar
        assertEquals(Color.parseColor("#F4F9FF"), activity.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#F4F9FF"), background(activity, ResIds.screen_toolbar_3_toolbar));
        SwitchCompat push = activity.findViewById(ResIds.sample_img_action_sw_customization_1);
        assertEquals(Color.parseColor("#97B5FF"), push.getTrackTintList().getDefaultColor());
        // BorderSkin and FrameSkin run after the activity skins
        assertEquals(Color.parseColor("#F4F9FF"), background(activity, ResIds.screen_main_content));
        assertEquals(ImageResources.placeholderLight, shadowOf(((ImageView) activity
                .findViewById(ResIds.sample_img_action_42)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void themeNotForSubPagesLeavesTheSubPageViewsAlone() throws Exception {
        loadConfig("false");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        assertNull(activity.findViewById(ResIds.sample_img_action_7).getBackground());
        assertNull(activity.findViewById(ResIds.screen_main_content).getBackground());
        assertNull(((SwitchCompat) activity.findViewById(ResIds.sample_img_action_sw_customization_1)).getTrackTintList());
    }

    @Test
    public void switchesStoreTheirSettingAndShowItOnReopening() {
        AppPreferences prefs = AppPreferences.getInstance();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        SwitchCompat popup = activity.findViewById(ResIds.sample_img_action_sw_customization_4);
        // popup pushes are accepted until the user says otherwise
        assertTrue(popup.isChecked());

        popup.performClick();
        ((SwitchCompat) activity.findViewById(ResIds.sample_img_action_sw_customization_3)).performClick();
        ((SwitchCompat) activity.findViewById(ResIds.sample_img_action_sw_customization_6)).performClick();

        assertFalse(prefs.isPushAccepted(PushSettingType.popup));
        assertTrue(prefs.isPushAccepted(PushSettingType.promotion));
        assertFalse(prefs.isPushAccepted(PushSettingType.purchase));
        assertTrue(prefs.isAutoLoginSet());

        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(((SwitchCompat) reopened.findViewById(ResIds.sample_img_action_sw_customization_4)).isChecked());
        assertTrue(((SwitchCompat) reopened.findViewById(ResIds.sample_img_action_sw_customization_3)).isChecked());
        assertTrue(((SwitchCompat) reopened.findViewById(ResIds.sample_img_action_sw_customization_6)).isChecked());
        assertFalse(((SwitchCompat) reopened.findViewById(ResIds.sample_img_action_sw_customization_2)).isChecked());
    }
}
