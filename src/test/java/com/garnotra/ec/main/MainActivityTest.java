/*
 * Drives MainActivity end to end under Robolectric against a MallServer whose config JSON a test
 * may edit before start. Each test then checks what the WebView loaded, which intents the activity
 * started, what AppPreferences stored and which requests reached the server. Every test must call
 * one of the start helpers first, because they fill the five fields from a MainScreen and tearDown
 * calls stop on that server, which would throw on a null server. URL routing is driven by calling
 * MainPresenter.shouldOverrideUrl directly: true means the app handled the URL itself, false means
 * the WebView loads it.
 */
package com.garnotra.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.ResIds;
import app.TestSupport;
import app.preferences.AppPreferences;

import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.setting.SettingActivity;

import mallserver.MallServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Copies of the MainScreen fields, set only by start(String); they stay null until a test
     * starts the app.
     */
    private MainScreen screen;
    private WebView webView;
    private MainPresenter presenter;
    private MainActivity activity;
    private MallServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the app on a server that serves this config JSON; the null second argument means
     * buildActivity gets no explicit launch intent.
     */
    private void start(String data) throws Exception {
        screen = MainScreen.start(data, null);
        webView = screen.webView;
        presenter = screen.presenter;
        activity = screen.activity;
        server = screen.server;
    }

    /**
     * Uses the server's unmodified data as returned by MallServer.readData().
     */
    private void start() throws Exception {
        start(MallServer.readData());
    }

    private String lastUrl() {
        return screen.lastUrl();
    }

    private String mainUrl() {
        return screen.mainUrl();
    }

    private void tap(String tag) {
        screen.tap(tag);
    }

    /**
     * Takes the next started intent off the activity shadow's queue, so each call returns a
     * different intent and null once none are left.
     */
    private Intent nextStarted() {
        return screen.nextStarted();
    }

    @Test
    public void startLoadsTheMainPageFromTheServersConfig() throws Exception {
        start();

        // The first load must be exactly mainUrl, which is https plus the server address, and the
        // splash must be gone by then.
        assertEquals(mainUrl(), lastUrl());
        assertEquals(View.GONE, activity.findViewById(ResIds.splash).getVisibility());
        ViewGroup bar = activity.findViewById(ResIds.bottom_bar);
        // The default config yields five bottom-bar buttons, each tagged with its link code
        // followed by its index: HOME at 0 gives HOME0 and SETTINGS at 4 gives SETTINGS4.
        assertEquals(5, bar.getChildCount());
        assertEquals("HOME0", bar.getChildAt(0).getTag());
        assertEquals("Best", ((TextView) bar.getChildAt(1).findViewById(ResIds.menu_label)).getText().toString());
        assertEquals("SETTINGS4", bar.getChildAt(4).getTag());
        // Startup also stores a push token; only its token- prefix is checked.
        assertTrue(AppPreferences.getInstance().getPushToken().startsWith("token-"));
    }

    @Test
    public void appSchemesAreRoutedByTheApp() throws Exception {
        start();

        // The settings scheme is consumed, so the result is true, and SettingActivity is started
        // instead of a page load.
        assertTrue(presenter.shouldOverrideUrl(webView, "settings://open"));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // An ordinary shop page is left to the WebView, so the result is false.
        assertFalse(presenter.shouldOverrideUrl(webView, mainUrl() + "/product/list.html"));

        // recentproduct carries its image address in simg_src, and that address is stored as the
        // recent product image.
        assertTrue(presenter.shouldOverrideUrl(webView, "recentproduct://?simg_src=" + mainUrl() + "/images/p12.png"));
        assertEquals(mainUrl() + "/images/p12.png", AppPreferences.getInstance().getRecentProductImageUrl());

        // logout loads redirect_url, then reports the guest's push settings with auto_login_flag
        // F; until polls because that report reaches the server only after the call has returned.
        assertTrue(presenter.shouldOverrideUrl(webView, "logout://?redirect_url=" + mainUrl() + "/index.html"));
        assertEquals(mainUrl() + "/index.html", lastUrl());
        TestSupport.until(() -> server.pushSettings("guest") != null);
        assertEquals("F", server.pushSettings("guest").get("auto_login_flag"));

        // A tel link goes out as an intent that carries the same URI string.
        assertTrue(presenter.shouldOverrideUrl(webView, "tel:0212345678"));
        assertEquals("tel:0212345678", nextStarted().getDataString());

        // an app link starts the app, and without the app its fallback page loads
        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;"
                + "S.browser_fallback_url=https%3A%2F%2Fscanner.example.org%2F;end";
        // While Robolectric does not check activities, starting the app link succeeds, and the
        // started intent names the package from the link.
        assertTrue(presenter.shouldOverrideUrl(webView, link));
        assertEquals("com.example.scanner", nextStarted().getPackage());
        // From here startActivity throws for intents that no activity handles, so the same link
        // takes the fallback path and loads the URL-decoded browser_fallback_url.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(presenter.shouldOverrideUrl(webView, link));
        assertEquals("https://scanner.example.org/", lastUrl());

    }

    @Test
    public void webLoginByAuthStringSavesTheMemberAndOpensTheRedirect() throws Exception {
        start();
        // The auth string is issued on the server for this member, so the login below is one the
        // server accepts.
        String authString = TestSupport.issueAuthString(server, "buyer01", "winter-2026");

        // use_autologin=T and check_save_id=T ask the app to keep the member for auto login and to
        // save the id.
        presenter.shouldOverrideUrl(webView, "login://?auth_string=" + authString
                + "&use_autologin=T&check_save_id=T&redirect_url=" + mainUrl() + "/myshop/index.html");
        TestSupport.until(() -> server.pushSettings("buyer01") != null);

        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(mainUrl() + "/myshop/index.html", lastUrl());
        assertTrue(prefs.isAutoLoginSet());
        prefs.clearCachedAccounts();
        assertEquals("buyer01", prefs.getLoginId());
        assertEquals("winter-2026", prefs.getLoginPw());
        assertEquals("T", server.pushSettings("buyer01").get("auto_login_flag"));
        // then the app's own member login, after which the page reloads
        TestSupport.until(() -> shadowOf(webView).getReloadInvocations() == 1);
        assertEquals("logincheckweb", activity.getLoginType());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("event login {\"provider\":\"web\"}")));
    }

    @Test
    public void unknownAuthStringIsTriedThreeMoreTimesThenShowsTheLoginError() throws Exception {
        start();

        // The server does not know this auth string; the request goes out once and is retried
        // three times, four in total, before the failure dialog appears.
        presenter.shouldOverrideUrl(webView, "login://?auth_string=not-issued-by-the-shop&use_autologin=F");
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(4, server.requests().stream().filter(r -> r.contains("/login.auth.example")).count());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(app.AppResources.login_failed), shadowOf(dialog).getMessage().toString());
        // Confirming the error dialog logs the app out, so a request to the logout API must
        // follow.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> server.requests().stream().anyMatch(r -> r.contains("/api/app/logout")));
    }

    @Test
    public void configMenuItemsOpenTheirLinkRunTheirScriptOrOpenSettings() throws Exception {
        // Appends a sixth tab_menu entry, LIVE_SHOPPING, before start; its link is relative, so it
        // is resolved against mainUrl.
        JSONObject data = new JSONObject(MallServer.readData());
        data.getJSONObject("config").getJSONObject("data").getJSONObject("tab_menu").getJSONArray("menus")
                .put(new JSONObject().put("link_code", "LIVE_SHOPPING").put("sort_order", 6).put("is_display", true)
                        .put("title", "Live").put("image", "").put("link", "live/now.html").put("selected_title", "Live")
                        .put("selected_image", "").put("selected_link", ""));
        start(data.toString());

        // LINK1 opens its configured link, LINK2 runs its script in the page, HOME returns to
        // mainUrl, and the added entry opens live/now.html under the shop.
        tap("LINK1");
        assertEquals(mainUrl() + "/product/list.html?cate_no=24", lastUrl());
        tap("LINK2");
        assertEquals("openSearchLayer()", shadowOf(webView).getLastEvaluatedJavascript());
        tap("HOME0");
        assertEquals(mainUrl(), lastUrl());
        // The added entry has sort_order 6 but sits at bar index 5, and the tag uses the index, so
        // it becomes LIVE_SHOPPING5.
        tap("LIVE_SHOPPING5");
        assertEquals(mainUrl() + "/live/now.html", lastUrl());
        tap("SETTINGS4");
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void autoHiddenBottomBarHidesOnScrollAndComesBackOnTheNextPage() throws Exception {
        JSONObject data = new JSONObject(MallServer.readData());
        // With is_autohide set, scrolling the page hides the bar.
        data.getJSONObject("config").getJSONObject("data").getJSONObject("tab_menu").put("is_autohide", true);
        start(data.toString());
        View bar = activity.findViewById(ResIds.bottom_bar);

        // A scroll down to y 600 hides the bar, and the next page start shows it again.
        webView.scrollTo(0, 600);
        assertEquals(View.GONE, bar.getVisibility());
        presenter.getWebViewClient().onPageStarted(webView, mainUrl() + "/product/list.html", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /**
     * AppPreferences is a shared instance, so a member stored here before start is the one
     * MainActivity logs in automatically at startup.
     */
    private static AppPreferences storeMemberForAutoLogin() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setAutoLoginSet(true);
        prefs.setLoginId("buyer01");
        prefs.setLoginPw("winter-2026");
        return prefs;
    }

    @Test
    public void autoLoginAtStartLogsTheStoredMemberIn() throws Exception {
        AppPreferences prefs = storeMemberForAutoLogin();
        start();

        // Once the login is in progress, the autologin request has reached the server and the
        // member's group number, 2 for this member, has been stored.
        TestSupport.until(prefs::isLoginInProgress);
        assertEquals("autologin", activity.getLoginType());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/api/app/login") && r.contains("autologin")));
        assertEquals("2", prefs.getGroupNo());
    }

    @Test
    public void memberLoginKeepsTheShopsSessionCookieForThePage() throws Exception {
        storeMemberForAutoLogin();
        start();

        // After the member login, CookieManager holds the shop's MALL_SESSION cookie for mainUrl,
        // so the page shares the app's session.
        TestSupport.until(() -> CookieManager.getInstance().getCookie(mainUrl()) != null);
        assertTrue(CookieManager.getInstance().getCookie(mainUrl()).startsWith("MALL_SESSION="));
    }

    @Test
    public void comingBackFromSettingsSendsTheChangedPushSettings() throws Exception {
        start();
        // Opens settings through the app scheme, then builds SettingActivity from the exact intent
        // MainActivity started.
        presenter.shouldOverrideUrl(webView, "settings://open");
        Intent settings = nextStarted();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        ((CompoundButton) setting.findViewById(ResIds.sample_img_action_sw_customization_1)).performClick();

        // Coming back, even with RESULT_CANCELED, makes MainActivity send the push settings; the
        // switch clicked above turned push off, so push_flag is F and push is no longer agreed.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestSupport.until(() -> server.pushSettings("guest") != null);

        assertEquals("F", server.pushSettings("guest").get("push_flag"));
        assertFalse(AppPreferences.getInstance().isPushAgreed());
    }

    @Test
    public void styleBarButtonsNavigateTheWebView() throws Exception {
        JSONObject data = new JSONObject(MallServer.readData());
        // A style-type tab_menu replaces the menu list with a fixed bar of seven buttons, the
        // first of them tagged PREVIOUS.
        data.getJSONObject("config").getJSONObject("data").put("tab_menu", new JSONObject()
                .put("type", "style").put("style_code", "tap_menu02").put("background_color", "#1B1E26"));
        start(data.toString());

        ViewGroup bar = activity.findViewById(ResIds.bottom_bar);
        assertEquals(7, bar.getChildCount());
        assertEquals("PREVIOUS", bar.getChildAt(0).getTag());
        // Two history entries give goBack and goForward something to act on; the shadow only
        // counts the calls.
        shadowOf(webView).pushEntryToHistory(mainUrl());
        shadowOf(webView).pushEntryToHistory(mainUrl() + "/a.html");
        tap("PREVIOUS");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        tap("NEXT");
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        tap("HOME");
        assertEquals(mainUrl(), lastUrl());

        // refresh reloads; while a page loads it stops the loading instead
        tap("REFRESH");
        // REFRESH reloads once. After a page start, its icon carries a tag for the loading state,
        // and a second tap stops the load instead: the reload count stays at 1 and the tag is
        // cleared.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        presenter.getWebViewClient().onPageStarted(webView, mainUrl() + "/b.html", null);
        assertNotNull(activity.findViewById(ResIds.bottom_bar).findViewWithTag("REFRESH").findViewById(ResIds.menu_icon).getTag());
        tap("REFRESH");
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(null, activity.findViewById(ResIds.bottom_bar).findViewWithTag("REFRESH").findViewById(ResIds.menu_icon).getTag());

        // The notification button opens the push box and names MainActivity as the caller in
        // CALL_TO_FROM.
        tap("NOTIFICATION");
        Intent pushBox = nextStarted();
        assertEquals(PushNotiBoxActivity.class.getName(), pushBox.getComponent().getClassName());
        assertEquals("MainActivity", pushBox.getStringExtra("CALL_TO_FROM"));
    }
}
