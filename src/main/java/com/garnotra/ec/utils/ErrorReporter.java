/*
 * Writes each message at error level through one shared instance. Nothing is kept, so reports
 * appear only in the device log.
 */
package com.garnotra.ec.utils;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Reports errors that the app recovers from, such as a style colour that does not parse, to the
 * log under the tag "ErrorReporter".
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(@NonNull final String message) {
        Log.e(TAG, message);
    }
}
