package com.xiaomi.hy.dj.stat;

import android.util.Log;

/**
 * STAND-IN for the Xiaomi DJ SDK's statistics reporter (Xiaomi's stat service, not served): keys are logged.
 */
public class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void report(int key) {
        Log.d("StatReporter", "report " + key);
    }
}
