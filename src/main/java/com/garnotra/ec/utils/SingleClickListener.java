/*
 * Subclasses put their work in onSingleClick. onClick is final, so every click passes the time
 * gate.
 */
package com.garnotra.ec.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets a double tap through only once: clicks within 600 ms of the last one
 * are dropped.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 600;
    /**
     * Starting at -600 lets the very first click through, since at elapsed time 0, 0 - (-600) =
     * 600.
     */
    private long lastClickTime = -INTERVAL_MS;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= INTERVAL_MS) {
            // The time is recorded only for accepted clicks. After a click at 0, one at 500 ms is
            // dropped and one at 700 ms passes.
            lastClickTime = now;
            onSingleClick(v);
        }
    }
}
