/*
 * Stand-in for Firebase's FirebaseApp (push service setup), which needs the real service and a
 * project's google-services config: only what the app calls, working on this machine.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp app;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null) {
            app = new FirebaseApp(context);
        }
        return app;
    }

    /** The app set up by initializeApp; IllegalStateException before that. */
    public static synchronized FirebaseApp getInstance() {
        if (app == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return app;
    }

    public Context getApplicationContext() {
        return context;
    }
}
