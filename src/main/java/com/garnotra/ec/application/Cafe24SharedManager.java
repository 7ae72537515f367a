/*
 * Runs onCreate once per process, before any activity starts. It keeps the application context in
 * a static field, initializes the shared preferences and hands them the connectivity service,
 * registers their locale receiver and starts analytics. On first run it also creates a random
 * device id.
 */
package com.garnotra.ec.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.analytics.Analytics;
import app.preferences.AppPreferences;

import java.util.UUID;

/**
 * The application: sets up the preferences, the connectivity check, the locale receiver and the
 * analytics tracker before any screen starts, and gives the rest of the app its context.
 */
public class Cafe24SharedManager extends Application {
    /**
     * Set in onCreate; both getters return null if they are called before it runs.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.initialize(context);
        preferences.setConnectivityManager((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        registerReceiver(preferences.getLocaleChangeReceiver(), new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        Analytics.start();
        // Runs only when no id is stored yet, so the id stays the same across launches.
        if (preferences.getHashedImei() == null) {
            // the device's id for the once-per-device benefits
            preferences.setHashedImei(UUID.randomUUID().toString());
        }
    }
}
