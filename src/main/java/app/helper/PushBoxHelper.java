/*
 * Turns a push or live-shopping link into a page load in the given view. Relative links are built
 * on the shop's main URL from the preferences.
 */
package app.helper;

import app.preferences.AppPreferences;

import com.garnotra.ec.main.Cafe24WebViewView;

/**
 * Opens the links of pushes and live-shopping items in the main page: a full address as it is, a
 * path under the shop's main URL.
 */
public class PushBoxHelper {
    private final AppPreferences preferences;
    private final Cafe24WebViewView view;

    public PushBoxHelper(AppPreferences preferences, Cafe24WebViewView view) {
        this.preferences = preferences;
        this.view = view;
    }

    public void openUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
        } else {
            view.loadUrl(preferences.getMainUrl() + (url.startsWith("/") ? "" : "/") + url);
        }
    }
}
