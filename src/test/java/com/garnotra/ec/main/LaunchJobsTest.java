/*
 * Starts the main screen through MainScreen against a MallServer with a given config and checks
 * its launch jobs. These include the URL loaded or activity started for push, scheme and deep-link
 * intents, and when image and notice popups appear. They also cover opening the push box at start,
 * and push handling on first run and after a decline. Popup and push state persists in
 * AppPreferences across several starts within one test, which is how the repeat rules are checked.
 */
package com.garnotra.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.AppResources;
import app.ResIds;
import app.TestSupport;
import app.preferences.AppPreferences;

import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingType;
import com.garnotra.ec.setting.SettingActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import mallserver.MallServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    private MallServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The stand-in's data with config sections replaced: key, value, key, value... */
    private static String data(Object... sections) throws Exception {
        // Each pair replaces one section under config.data of the server's default data. An odd
        // number of arguments would index past the array.
        JSONObject data = new JSONObject(MallServer.readData());
        for (int i = 0; i < sections.length; i += 2) {
            data.getJSONObject("config").getJSONObject("data").put((String) sections[i], sections[i + 1]);
        }
        return data.toString();
    }

    private MainScreen start(Intent intent) {
        // Each call builds a new screen for the given intent; null starts it without one.
        return new MainScreen(server, intent);
    }

    private Intent launch(String... extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Extras come as name, value pairs, and all are strings.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void pushSchemeAndDeepLinkIntentsOpenTheirPage() throws Exception {
        server = TestSupport.startServer();
        // Links within the shop are expected to open on this https main address.
        String main = "https://" + server.address();

        // With pushlinktype "external", the push address is opened unchanged.
        assertEquals("https://events.example.org/winter", start(launch("CALL_TO_FROM", "FCM",
                "pushlinktype", "external", "ADDRESS", "https://events.example.org/winter")).lastUrl());
        // Without the external type, only the query of the pushed address is kept and it is loaded
        // on the shop's main address.
        assertEquals(main + "?product_no=12&cate_no=3", start(launch("CALL_TO_FROM", "FCM",
                "ADDRESS", "https://shop.example.org/product?product_no=12&cate_no=3")).lastUrl());

        // A "normal" push with no address loads the main page and then starts SettingActivity.
        MainScreen coupon = start(launch("CALL_TO_FROM", "FCM", "pushsendtype", "normal"));
        assertEquals(main, coupon.lastUrl());
        assertEquals(SettingActivity.class.getName(), coupon.nextStarted().getComponent().getClassName());

        MainScreen scheme = start(launch("CALL_TO_FROM", "SCHEME", "URI", "garnotra://pushbox"));
        assertEquals(SettingActivity.class.getName(), scheme.nextStarted().getComponent().getClassName());
        assertEquals(main + "/board/notice.html", start(launch("CALL_TO_FROM", "SCHEME",
                "URI", "garnotra://web?url=" + main + "/board/notice.html")).lastUrl());

        // A browser-origin VIEW intent carries the target page in the url query parameter of its
        // data URI.
        Intent deepLink = launch("com.android.browser.application_id", "com.example.browser")
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("garnotra://open?url=" + main + "/event/winter.html"));
        MainScreen linked = start(deepLink);
        assertEquals(main + "/event/winter.html", linked.lastUrl());
        // a link to a page outside the shop opens the shop's main page
        assertEquals(main, start(launch("CALL_TO_FROM", "SCHEME",
                "URI", "garnotra://web?url=https://other.example.org/login")).lastUrl());
        Intent foreignLink = launch("com.android.browser.application_id", "com.example.browser")
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("garnotra://open?url=https://other.example.org/login"));
        assertEquals(main, start(foreignLink).lastUrl());

        // back from the push box: the main page again
        linked.controller.newIntent(launch("CALL_TO_FROM", "PushNotiBox"));
        assertEquals(main, linked.lastUrl());
    }

    @Test
    public void imagePopupShowsAgainOnlyAfterADay() throws Exception {
        server = TestSupport.startServer();
        AppPreferences prefs = AppPreferences.getInstance();
        // The default server data includes an image popup, which shows on first start.
        MainScreen first = start(null);
        View popup = first.activity.findViewById(ResIds.image_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());

        // Closing the popup records its number "7" and the done flag, so the next start hides it.
        first.tap(first.activity.findViewById(ResIds.image_popup_close));
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("7", prefs.getPopupNo());
        assertTrue(prefs.isPopupShowDone());

        assertEquals(View.GONE, start(null).activity.findViewById(ResIds.image_popup).getVisibility());
        // Moves the last show time two days back, in the same date format, which makes the popup
        // due again.
        prefs.setPopupShowTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)));
        assertEquals(View.VISIBLE, start(null).activity.findViewById(ResIds.image_popup).getVisibility());

        // a tap on the image opens its link
        MainScreen linked = start(null);
        linked.tap(linked.activity.findViewById(ResIds.image_popup_link));
        assertEquals(linked.mainUrl() + "/event/winter.html", linked.lastUrl());
    }

    @Test
    public void noticeShowsOnceOrAlways() throws Exception {
        JSONObject notice = new JSONObject().put("popup_id", "8").put("popup_type", "NOTICE")
                .put("popup_title", "Holiday shipping").put("notice_content", "Orders after Dec 23 ship in January.")
                .put("display_cycle_type", "ONCE");
        // With display_cycle_type ONCE, the notice shows on the first start and is hidden on the
        // second.
        server = TestSupport.startServer(data("popup", notice));
        MainScreen first = start(null);
        assertEquals(View.VISIBLE, first.activity.findViewById(ResIds.notice_popup).getVisibility());
        assertEquals("Holiday shipping", ((TextView) first.activity.findViewById(ResIds.notice_title)).getText().toString());
        assertEquals(View.GONE, start(null).activity.findViewById(ResIds.notice_popup).getVisibility());
        server.stop();

        // With ALWAYS, the notice shows on every start.
        server = TestSupport.startServer(data("popup", notice.put("display_cycle_type", "ALWAYS")));
        assertEquals(View.VISIBLE, start(null).activity.findViewById(ResIds.notice_popup).getVisibility());
        assertEquals(View.VISIBLE, start(null).activity.findViewById(ResIds.notice_popup).getVisibility());
    }

    @Test
    public void pushBoxOpensAtStartWhenTheConfigSaysSo() throws Exception {
        // Popup "none" removes the popup, and the is_used value is the string "true".
        server = TestSupport.startServer(data("popup", "none",
                "start_page", new JSONObject().put("push", new JSONObject().put("is_used", "true"))));
        MainScreen screen = start(null);
        Intent pushBox = screen.nextStarted();
        assertEquals(PushNotiBoxActivity.class.getName(), pushBox.getComponent().getClassName());
    }

    @Test
    public void firstRunAcceptsPushAndAWeekAfterADeclineThePushIsRecommended() throws Exception {
        server = TestSupport.startServer(data("popup", "none"));
        AppPreferences prefs = AppPreferences.getInstance();
        MainScreen first = start(null);
        // The first run accepts all push types; the push token arrives asynchronously.
        TestSupport.until(() -> prefs.getPushToken() != null);
        assertTrue(prefs.isPushAccepted(PushSettingType.all));
        assertTrue(prefs.isPushAgreed());
        assertFalse(prefs.isFirstAction());

        // the user turned push off; a day later nothing is asked
        prefs.setPushAccepted(PushSettingType.manual, false);
        // key_push_recommend holds a time in milliseconds. One day ago is too recent, so no dialog
        // appears even after the 20 s delay.
        prefs.putPreference("key_push_recommend", System.currentTimeMillis() - 24 * 3600 * 1000L);
        start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // eight days later the app asks again, 20 s after the start
        prefs.putPreference("key_push_recommend", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        MainScreen later = start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(later.activity.getString(AppResources.push_recommend), shadowOf(dialog).getMessage().toString());
        // The positive button turns manual push acceptance back on.
        later.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(prefs.isPushAccepted(PushSettingType.manual));
    }
}
