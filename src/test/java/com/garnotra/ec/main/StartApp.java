/*
 * Starts MainActivity under Robolectric against a MallServer on a chosen port and prints what the
 * main screen shows: the loaded URL, the splash, the bottom-bar labels with their tags, the image
 * popup and the shop-move button. Unlike the tests it asserts nothing, and it builds its server
 * directly, pointing AppPreferences at it before the activity is built.
 */
package com.garnotra.ec.main;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.ResIds;
import app.TestSupport;
import app.preferences.AppPreferences;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user does, under Robolectric (the app's host here), against the
 * mall-server stand-in, and prints what the main screen shows. Not part of the test run:
 * mvn -B test -Dtest=StartApp [-Dmall.port=8089]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the mall.port system property and defaults to 8089; the finally
        // block stops the server even when startup or printing throws.
        MallServer server = new MallServer(Integer.getInteger("mall.port", 8089), MallServer.readData());
        try {
            // Points the app at this server before the activity is built.
            AppPreferences.getInstance().setAppStoreDomain(server.url());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            WebView webView = activity.findViewById(ResIds.content_webview);
            TestSupport.until(() -> shadowOf(webView).getLastLoadedUrl() != null);

            System.out.println("mall-server stand-in: " + server.url());
            System.out.println("WebView loaded:       " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("splash:               " + shown(activity.findViewById(ResIds.splash)));
            StringBuilder buttons = new StringBuilder();
            ViewGroup bar = activity.findViewById(ResIds.bottom_bar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                TextView label = bar.getChildAt(i).findViewById(ResIds.menu_label);
                // Labels are joined with " | ", and each is followed by its tag in parentheses,
                // giving for example A (X0) | B (X1).
                buttons.append(i == 0 ? "" : " | ").append(label.getText()).append(" (").append(bar.getChildAt(i).getTag()).append(')');
            }
            System.out.println("bottom bar:           " + buttons);
            System.out.println("image popup:          " + shown(activity.findViewById(ResIds.image_popup)));
            System.out.println("shop-move button:     " + shown(activity.findViewById(ResIds.left_menu)));
        } finally {
            server.stop();
        }
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both print hidden.
     */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
