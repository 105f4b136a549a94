/*
 * Base dialog listener that forwards a click to onDebouncedClick only when more than
 * CLICK_INTERVAL_MS has passed since the last accepted click.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import java.util.Calendar;

public abstract class DebouncedClickListener implements DialogInterface.OnClickListener {

    public static final int CLICK_INTERVAL_MS = 1000;

    private long lastClickTime = 0;

    // Ignores clicks that arrive within CLICK_INTERVAL_MS of the last accepted one
    @Override
    public void onClick(DialogInterface dialog, int which) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict, so with the last accepted click at 5000 ms, a click at 6000 is
        // dropped and one at 6001 passes; dropped clicks don't move lastClickTime, and the initial
        // 0 lets the first click through.
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;

            onDebouncedClick();
        }

    }

    abstract void onDebouncedClick();
}
