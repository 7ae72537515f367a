/*
 * Keeps one process-wide tracker, made by start, and writes each page, event and push token to the
 * Android log under the tag Analytics; nothing is sent anywhere. Until start runs, every static
 * getter returns null, so callers must check before use. Calling start again replaces the tracker.
 */
package app.analytics;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * The app's tracker, set up when the app starts: it logs each page and event.
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics tracker;

    public static void start() {
        tracker = new Analytics();
    }

    /** The tracker, or null while none is set up. */
    public static Analytics getTracker() {
        return tracker;
    }

    /**
     * Returns the same object as getTracker, not a boolean, so a null result means there is no
     * tracker.
     */
    public static Analytics isEnabled() {
        return tracker;
    }

    public static Analytics getInstance() {
        return tracker;
    }

    public void trackPage(Context context, Uri page) {
        Log.i(TAG, "page " + page);
    }

    public void trackEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    public void logEvent(String name, String json) {
        Log.i(TAG, "event " + name + " " + json);
    }

    /**
     * Gives the same output as logEvent: the name and the JSON text on one log line.
     */
    public void trackEventWithData(String name, String json) {
        logEvent(name, json);
    }

    public void sendPushToken(String token, Context context) {
        Log.i(TAG, "push token " + token);
    }
}
