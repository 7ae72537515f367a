/*
 * Checks menu actions of MainActivity: the recent-product icon, sharing the shown product,
 * switching shops, OAuth login in a custom tab, and a double back press to exit. Each test builds
 * its own MainScreen, and tearDown stops that screen's server, so every test must assign screen.
 * Results are read from AppPreferences, from started intents and toasts, or from the GET request
 * lines the MallServer logged.
 */
package com.garnotra.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.view.View;

import app.AppResources;
import app.ResIds;
import app.TestSupport;
import app.preferences.AppPreferences;

import mallserver.MallServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {
    private MainScreen screen;

    @After
    public void tearDown() {
        screen.server.stop();
    }

    /**
     * Returns the icon view of the recent-items button, tag RECENTLY_VIEWED_ITEMS3, which is index
     * 3 of the default bar.
     */
    private View recentIcon() {
        return screen.activity.findViewById(ResIds.bottom_bar).findViewWithTag("RECENTLY_VIEWED_ITEMS3")
                .findViewById(ResIds.menu_icon);
    }

    @Test
    public void recentProductImageComesFromThePageOrTheMenu() throws Exception {
        screen = MainScreen.start();
        String images = screen.server.url() + "/images/";
        // Waits until startup has stored push agreement before the menu is used.
        TestSupport.until(() -> AppPreferences.getInstance().isPushAgreed());

        screen.presenter.shouldOverrideUrl(screen.webView, "recentproduct://?simg_src=" + images + "p12.png");
        // While the image loads, the icon has a gray background, and the image is fetched from the
        // server, which shows as a whole GET line in its request log.
        assertEquals(Color.parseColor("gray"), ((ColorDrawable) recentIcon().getBackground()).getColor());
        TestSupport.until(() -> screen.server.requests().contains("GET /images/p12.png "));

        // without an image the menu item's own image is used
        screen.presenter.shouldOverrideUrl(screen.webView, "recentproduct://?simg_src=");
        TestSupport.until(() -> screen.server.requests().contains("GET /images/recent.png "));
    }

    @Test
    public void shareSendsTheProductThePageShows() throws Exception {
        JSONObject data = new JSONObject(MallServer.readData());
        // A style-type bar is configured so that a SHARE button exists.
        data.getJSONObject("config").getJSONObject("data").put("tab_menu",
                new JSONObject().put("type", "style").put("background_color", "#FFFFFF"));
        screen = MainScreen.start(data.toString(), null);

        screen.tap("SHARE");
        // Share first asks the page for window.iProductNo; answering with the JSON string "12", as
        // the WebView would, makes the app build detail.html?product_no=12 under mainUrl and wrap
        // the send intent in a chooser.
        assertEquals("javascript:window.iProductNo", shadowOf(screen.webView).getLastEvaluatedJavascript());
        shadowOf(screen.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"12\"");

        Intent chooser = screen.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.mainUrl() + "/product/detail.html?product_no=12", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shopMoveMenuOpensTheChosenShop() throws Exception {
        screen = MainScreen.start();
        // With the default data the shop-move button is shown; tapping it lists the shops in a
        // dialog.
        View shops = screen.activity.findViewById(ResIds.left_menu);
        assertEquals(View.VISIBLE, shops.getVisibility());

        screen.tap(shops);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("English mall", menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(1);

        String english = "https://localhost:" + screen.server.url().split(":")[2];
        assertEquals(english, screen.lastUrl());
        assertEquals("en", AppPreferences.getInstance().getLanguageCode());
        assertEquals("USD", AppPreferences.getInstance().getShopCurrency());
    }

    @Test
    public void oauthLoginOpensACustomTabOrSaysThereIsNoBrowser() throws Exception {
        screen = MainScreen.start();
        // login_url is percent-encoded, and the app opens the decoded address.
        String login = "login://oauth_web?login_url=https%3A%2F%2Fsns.example.org%2Fauth%3Fclient%3Dmall";

        // Without a browser the scheme is still consumed, and a toast says that no browser was
        // found.
        assertTrue(screen.presenter.shouldOverrideUrl(screen.webView, login));
        assertEquals(screen.activity.getString(AppResources.browser_not_found), ShadowToast.getTextOfLatestToast());

        // Registers a browsable https handler, plus a service binding for its package, so the app
        // can find a browser and bind to it for the tab.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://")).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.example.browser", "com.example.browser.Tabs"), new Binder());

        assertTrue(screen.presenter.shouldOverrideUrl(screen.webView, login));
        // The tab opens only after the service binds, so the test polls for the started intent;
        // that intent carries the decoded login URL and targets the browser's package.
        TestSupport.until(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
        Intent tab = screen.nextStarted();
        assertEquals("https://sns.example.org/auth?client=mall", tab.getDataString());
        assertEquals("com.example.browser", tab.getPackage());
    }

    @Test
    public void secondBackPressWithinThreeSecondsExits() throws Exception {
        screen = MainScreen.start();

        // The first back press only shows a toast and keeps the activity; a second one finishes
        // it.
        screen.activity.onBackPressed();
        assertEquals(screen.activity.getString(AppResources.back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.activity.isFinishing());
        screen.activity.onBackPressed();
        assertTrue(screen.activity.isFinishing());
    }
}
