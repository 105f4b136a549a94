/*
 * Waits for the user to come back from the system app settings screen and then reports it. A
 * dialog button click registers this object for application-wide activity lifecycle events and
 * then opens the settings screen. When the activity held as context resumes, it unregisters and
 * calls onSetting once. If that activity is destroyed first, it only unregisters.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.s1.lib.callback.PermissionCallback2;

final class SettingClickListener implements DialogInterface.OnClickListener, Application.ActivityLifecycleCallbacks {
    /**
     * Compared by identity with each activity, so the callback fires only if this is the Activity
     * itself.
     */
    final Context context;
    final PermissionCallback2 callback;

    SettingClickListener(Context context, PermissionCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Registers before opening settings so the resume on return is seen, whichever button index
     * was clicked.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((Application) this.context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        UpdateDialog.openAppSettings(this.context);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Resumes of other activities are ignored, and unregistering first makes onSetting run at
        // most once.
        if (activity == this.context) {
            ((Application) this.context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
            this.callback.onSetting();
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Unregisters without notifying, so a destroyed activity leaves no registration behind.
        if (activity == this.context) {
            ((Application) this.context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        }
    }
}
