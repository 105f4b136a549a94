/*
 * Reacts to the system-dialog-close broadcast by logging which reason came with it. It returns
 * early when IdsUtil or the LifecycleManager singleton reports the app in the background, so only
 * foreground events are examined. It then matches the reason extra against four known values, and
 * each branch only writes a log line.
 */
package com.renronor.ads.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renronor.ads.adutil.utils.IdsUtil;

public class HomeKeyReceiver extends BroadcastReceiver {

    private static final String TAG = "MobgiAds_HomeKeyReceiver";
    /**
     * The name of the intent extra that carries why the system dialogs closed.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Two separate background checks are made, and either one alone stops processing before
        // the intent is read.
        if(IdsUtil.isAppIsInBackground(context)){
            Log.i(TAG, "In background return;");
            return;
        }
        if(LifecycleManager.get().isAppInBackground()){
            Log.i(TAG, "In background return.");
            return;
        }

        String action = intent.getAction();
        Log.i(TAG, "onReceive: action: " + action);
        // Any other action is ignored after logging.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            Log.i(TAG, "reason: " + reason);

            // equals is called on the constant, so a null or unknown reason matches no branch and
            // nothing further happens.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                // 短按Home键
                Log.i(TAG, "homekey: 开始计时，60s后重刷session，执行退出上报" );

            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                // 长按Home键 或者 activity切换键
                Log.i(TAG, "long press home key or activity switch");

            } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                // 锁屏
                Log.i(TAG, "lock");

            } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                // 助手 (assist)
                Log.i(TAG, "assist");

            }
        }
    }
}
