package com.renronor.ads.ads.checker.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 按Activity的前后台显示或隐藏检测悬浮窗
 */
class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static LifecycleManager sInstance;

    private final List<FloatWindow.Builder> mBuilders = new ArrayList<>();

    private LifecycleManager(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    static synchronized LifecycleManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LifecycleManager(context);
        }
        return sInstance;
    }

    void addBuilder(FloatWindow.Builder builder) {
        mBuilders.add(builder);
    }

    private static boolean shouldShow(FloatWindow.Builder builder, Activity activity) {
        if (builder.activities == null || builder.activities.length == 0) {
            return true;
        }
        for (Class<?> cls : builder.activities) {
            if (cls.isInstance(activity)) {
                return builder.isShow;
            }
        }
        return !builder.isShow;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (FloatWindow.Builder builder : mBuilders) {
            if (builder.floatView.isControlLifeBySelf()) {
                continue;
            }
            if (shouldShow(builder, activity)) {
                builder.floatView.onShow();
            } else {
                builder.floatView.onHide();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (FloatWindow.Builder builder : mBuilders) {
            if (!builder.floatView.isControlLifeBySelf() && builder.floatView.isShowing()) {
                builder.floatView.onHide();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
