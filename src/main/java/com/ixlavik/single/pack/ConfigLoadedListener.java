package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.callback.OnSuccessListener;

/**
 * 设备标识与 User-Agent 就绪后初始化各模块
 */
final class ConfigLoadedListener implements OnSuccessListener {
    final Activity activity;
    final String releaseKey;
    final String releaseSecret;

    ConfigLoadedListener(Activity activity, String releaseKey, String releaseSecret) {
        this.activity = activity;
        this.releaseKey = releaseKey;
        this.releaseSecret = releaseSecret;
    }

    @Override
    public final void onSuccess() {
        Whale.sHasInitializingDone = true;
        Whale.initModules(activity, releaseKey, releaseSecret);
    }
}
