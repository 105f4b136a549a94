package com.ixlavik.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 托管的 Application：接上 base context 后随宿主 Application 一起收到生命周期
 */
public final class MultiApplication {
    private static final String TAG = "MultiApplication";
    private static final List<Application> applications = new ArrayList<Application>();

    /** 新的宿主创建时清空上一次登记的 Application */
    MultiApplication() {
        applications.clear();
    }

    public static void addApplication(Application application) {
        applications.add(application);
    }

    static void attachBaseContext(Context base) {
        for (Application app : applications) {
            try {
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(app, base);
            } catch (Exception e) {
                Log.e(TAG, "attach " + app.getClass().getName() + " failed", e);
            }
        }
    }

    static void onCreate() {
        for (Application app : applications) {
            app.onCreate();
        }
    }

    static void onConfigurationChanged(Configuration newConfig) {
        for (Application app : applications) {
            app.onConfigurationChanged(newConfig);
        }
    }

    static void onLowMemory() {
        for (Application app : applications) {
            app.onLowMemory();
        }
    }

    static void onTrimMemory(int level) {
        for (Application app : applications) {
            app.onTrimMemory(level);
        }
    }

    static void onTerminate() {
        for (Application app : applications) {
            app.onTerminate();
        }
    }
}
