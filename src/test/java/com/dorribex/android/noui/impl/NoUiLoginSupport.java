package com.dorribex.android.noui.impl;

import android.app.Application;

import com.app.lib.config.SdkConfig;
import com.dorribex.android.DorriBex;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.sdk.lib.internal.RemoteConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import testsupport.Await;

/** The SDK as Whale.init leaves it (app key and secret, device ids), and what the game's callbacks receive. */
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
    }

    /** Every callback the game hands the SDK, reduced to "ok:..." / "failed:..." / "logout" text. */
    static final class Outcome extends Whale.WhaleCallBack
            implements Whale.WhaleLoginListener, Extend.IxlavikCallback, DorriBex.IxlavikCallback {
        final AtomicReference<Object> value = new AtomicReference<Object>();

        Object await() {
            Await.until(() -> value.get() != null);
            return value.getAndSet(null);
        }

        String text() {
            return (String) await();
        }

        @Override
        public void onSucceeded(String result) {
            value.set("ok:" + result);
        }

        @Override
        public void onFailed(int code, String error) {
            value.set("failed:" + code + ":" + error);
        }

        @Override
        public void onLoginSuccess(Whale.UserInfo info) {
            value.set(info);
        }

        @Override
        public void onLoginFailed(int code, String message) {
            onFailed(code, message);
        }

        @Override
        public void onCancel() {
            value.set("cancel");
        }

        @Override
        public void onLoginOut() {
            value.set("logout");
        }

        @Override
        public void onReslut(int code, String result) {
            value.set(code == 0 ? "ok:" + result : "failed:" + code + ":" + result);
        }
    }

    static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
