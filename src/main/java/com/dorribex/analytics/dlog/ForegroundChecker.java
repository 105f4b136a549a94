package com.dorribex.analytics.dlog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.sdk.lib.internal.RemoteConfig;

import java.util.List;

/**
 * 应用进程是否在前台（Android 5.0 以上）
 */
final class ForegroundChecker {

    private ForegroundChecker() {
    }

    static boolean isForeground() {
        Context context = RemoteConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
