/*
 * Drives SDK startup. SdkConfig is initialised from the activity on the running thread. A posted
 * task then finds the "jo" channel plugin and starts its init. Whether that init succeeds or
 * fails, its listener goes on to Whale.initPaySDK with the same key and secret. Whale.baseLibInit
 * is called as soon as channelApi.init returns.
 */
package com.ixlavik.single.pack;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.single.pack.notifier.InitListener;
import com.dorribex.jo.api.ChannelApi;
import com.app.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.ThreadManager;

final class InitModulesTask implements Runnable {
    final Activity activity;
    final String releaseKey;
    final String releaseSecret;

    InitModulesTask(Activity activity, String str, String str2) {
        this.activity = activity;
        this.releaseKey = str;
        this.releaseSecret = str2;
    }

    @Override
    public final void run() {
        // Runs before posting, so SdkConfig is set up before the plugin lookup happens.
        SdkConfig.init(this.activity);
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ChannelApi channelApi = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
                Log.d(Whale.TAG, "channelApi: " + channelApi.getClass().getSimpleName());
                channelApi.init(activity, new InitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(Whale.TAG, "channelApi: onSuccess");
                        Whale.initPaySDK(activity, releaseKey, releaseSecret);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d(Whale.TAG, "channelApi:onFailed ");
                        // A failed channel init is only logged, and pay SDK setup still goes ahead
                        // exactly as on success.
                        Whale.initPaySDK(activity, releaseKey, releaseSecret);
                    }
                });
                // This call does not wait for the InitListener. If init reports back later,
                // initPaySDK runs after baseLibInit.
                Whale.baseLibInit(activity, releaseKey, releaseSecret);
            }
        });
    }
}
