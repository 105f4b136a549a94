package com.dorribex.android.noui.impl;

import android.app.Application;

import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import testsupport.Await;

/** Starts the SDK as Whale.init leaves it (app key and secret, device ids) and calls the login plugins. */
final class NoUiLoginSupport {

    private NoUiLoginSupport() {
    }

    static void startSdk(String deviceId) throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.getInstance(app);
        config.put("consumer_key", "demo_app_key");
        config.put("consumer_secret", "demo_app_secret");
        config.put("udid", deviceId);
        config.put("nudid", deviceId);
        config.commit();
        SdkConfig.init(app);
        PluginManager.getDefault(app);
    }

    static UserLoginInterface plugin(String name) {
        return (UserLoginInterface) PluginManager.getDefault(null).findPlugin(name);
    }

    /** The handler's result once it arrives. */
    static final class Result implements PluginResultHandler {
        final AtomicReference<PluginResult> result = new AtomicReference<PluginResult>();

        @Override
        public void onHandlePluginResult(PluginResult pr) {
            result.set(pr);
        }

        PluginResult await() {
            Await.until(() -> result.get() != null);
            return result.get();
        }
    }

    static PluginResult post(String action, HashMap<String, Object> params) {
        Result result = new Result();
        plugin("user").post(action, params, result);
        return result.await();
    }

    static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
