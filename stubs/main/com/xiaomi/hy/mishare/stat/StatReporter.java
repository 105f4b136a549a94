package com.xiaomi.hy.mishare.stat;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the Xiaomi share SDK's event statistics (reported to Xiaomi's statistics service, not served):
 * keeps a session number and writes each event to the log.
 */
public final class StatReporter {

    private static final String TAG = "MiShareStat";

    private static StatReporter instance;

    private final String appId;
    private int session;

    private StatReporter(String appId) {
        this.appId = appId;
    }

    public static synchronized void init(Context context, String appId) {
        if (instance == null) {
            instance = new StatReporter(appId);
        }
    }

    public static synchronized StatReporter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("StatReporter.init() first");
        }
        return instance;
    }

    public void startSession() {
        session++;
    }

    public void reportEvent(int event) {
        Log.d(TAG, appId + " session " + session + " event " + event);
    }

    public void reportEventValue(String event, String value) {
        Log.d(TAG, appId + " session " + session + " event " + event + "=" + value);
    }
}
