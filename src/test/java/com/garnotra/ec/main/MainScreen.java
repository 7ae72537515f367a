/*
 * Builds a MainActivity through Robolectric against a MallServer and gives tests its activity,
 * WebView and presenter, with helpers to read the last loaded URL, tap views and take started
 * intents. The constructor returns only after the WebView has loaded its first URL, and it takes
 * the presenter from the MainChromeClient installed on that WebView. The caller owns the server
 * and must stop it.
 */
package com.garnotra.ec.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.ResIds;
import app.TestSupport;

import java.time.Duration;

import mallserver.MallServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app started as a user starts it, on the mall-server stand-in. */
final class MainScreen {
    final MallServer server;
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final WebView webView;
    final MainPresenter presenter;

    /**
     * setup() takes the activity through create, start and resume; waiting for a first URL
     * afterwards keeps tests from racing the startup load.
     */
    MainScreen(MallServer server, Intent intent) {
        this.server = server;
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(ResIds.content_webview);
        TestSupport.until(() -> lastUrl() != null);
        presenter = ((MainChromeClient) shadowOf(webView).getWebChromeClient()).presenter;
    }

    static MainScreen start(String data, Intent intent) throws Exception {
        // TestSupport.startServer serves the given config JSON on a new server that this screen
        // holds.
        return new MainScreen(TestSupport.startServer(data), intent);
    }

    static MainScreen start() throws Exception {
        return start(MallServer.readData(), null);
    }

    String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    String mainUrl() {
        // Always https plus address(), the form the tests expect as the main page URL.
        return "https://" + server.address();
    }

    MainChromeClient chromeClient() {
        return (MainChromeClient) shadowOf(webView).getWebChromeClient();
    }

    /** Taps a view; taps closer than 600 ms apart count once, so time moves on. */
    void tap(View view) {
        view.performClick();
        // Idling the main looper for one second runs the work the click posted and also moves the
        // clock past the 600 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the bottom-bar button with this tag. */
    void tap(String tag) {
        tap(activity.findViewById(ResIds.bottom_bar).findViewWithTag(tag));
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
