package com.calbedex.v2.processcheck;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 定时检查应用是否在前台：回到前台时上报登录，进入后台时上报登出（需 GET_TASKS 权限）
 */
public class TrackSessionStateThread implements Runnable {
    // 检查间隔
    private static final int pollIntervalMs = 5000;

    public interface TrackSessionStateListener {
        void onPlayerLogin(Context context);

        void onPlayerLogout(Context context);
    }

    private Context appContext;
    private TrackSessionStateListener listener;
    private boolean hasTaskPermission;
    // 应用曾在前台：只在之后回到前台时上报登录
    private boolean sessionActive = false;
    private boolean wasActive = false;

    public TrackSessionStateThread(Context context, TrackSessionStateListener listener) {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        hasTaskPermission = context.getPackageManager().checkPermission(Manifest.permission.GET_TASKS,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void run() {
        if (!hasTaskPermission) {
            return;
        }
        while (true) {
            boolean active = isForeground();
            if (!active) {
                if (wasActive) {
                    listener.onPlayerLogout(appContext);
                }
            } else if (!wasActive) {
                if (sessionActive) {
                    listener.onPlayerLogin(appContext);
                }
                sessionActive = true;
            }
            wasActive = active;
            try {
                Thread.sleep(pollIntervalMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean isForeground() {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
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
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top != null && appContext.getPackageName().equals(top.getPackageName());
        }
        return false;
    }
}
