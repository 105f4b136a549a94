/*
 * Holds an activity and a share bundle so the QQ share can run as a Runnable. It uses the plugin's
 * static Tencent instance and share listener.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.os.Bundle;

final class ShareToQQRunnable implements Runnable {
    final TencentUserPlugin plugin;
    final Activity activity;
    final Bundle bundle;

    ShareToQQRunnable(TencentUserPlugin plugin, Activity activity, Bundle bundle) {
        this.plugin = plugin;
        this.activity = activity;
        this.bundle = bundle;
    }

    public void run() {
        TencentUserPlugin.tencent.shareToQQ(activity, bundle, TencentUserPlugin.shareListener);
    }
}
