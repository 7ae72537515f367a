package com.garnotra.ec.pushbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import app.ResIds;
import app.TestSupport;
import app.preferences.AppPreferences;

import com.garnotra.ec.main.MainActivity;

import java.util.Map;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotiBoxActivityTest {

    @Test
    public void listsTheShopsPushesAndATapReturnsToTheMainScreen() throws Exception {
        MallServer server = TestSupport.startServer();
        try {
            AppPreferences.getInstance().setApiAccessAddress(server.address());
            PushNotiBoxActivity activity = Robolectric.setupActivity(PushNotiBoxActivity.class);
            ListView list = activity.findViewById(ResIds.push_list);
            TestSupport.until(() -> list.getAdapter().getCount() == 2);

            assertEquals("Winter sale", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
            shadowOf(list).performItemClick(1);
            Intent main = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("PushNotiBox", main.getStringExtra("CALL_TO_FROM"));
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
