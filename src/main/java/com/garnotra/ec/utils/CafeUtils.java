/*
 * Helpers shared through one instance that holds no state. It offers null-or-empty text checks,
 * debug and error logging under its own tag, a density bucket read from the application context's
 * screen, and locale switching.
 */
package com.garnotra.ec.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garnotra.ec.application.Cafe24SharedManager;

import java.util.Locale;

/**
 * Helpers of the config and preferences code: text checks, logging, screen density and locale.
 */
public final class CafeUtils {
    private static final String TAG = "CafeUtils";
    private static final CafeUtils instance = new CafeUtils();

    public static CafeUtils getInstance() {
        return instance;
    }

    /** True for null and "". */
    public boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public boolean hasValue(String value) {
        return !isEmpty(value);
    }

    public void sendLog(String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** "xxxhdpi", "xxhdpi" or "xhdpi", the splash image size that suits this screen. */
    public String getDensity() {
        int dpi = Cafe24SharedManager.getAppContext().getResources().getDisplayMetrics().densityDpi;
        // 640 dpi and up gives xxxhdpi, and 480 to 639 gives xxhdpi. Anything lower, down to mdpi,
        // falls to xhdpi, so no smaller bucket is ever returned.
        if (dpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return "xxxhdpi";
        }
        return dpi >= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xhdpi";
    }

    /** Makes the language and country the default locale and the context's resources' locale. */
    public void applyLocale(Context context, String language, String country) {
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy of the current configuration so that only the locale changes.
        // updateConfiguration then applies the copy to this context's resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The time to record when the push recommendation was last answered: now, in ms. */
    public long getPushRecommendValue() {
        // Wall-clock milliseconds at the moment of the call; nothing is read from preferences.
        return System.currentTimeMillis();
    }
}
