/*
 * Starts the Mimo SDK once and delivers the outcome to every caller waiting on it. initSDK queues
 * the caller's callback. If the SDK is not ready, it records the start time and sends INIT_START
 * to a main-thread handler, which calls MimoSdk.init with the stored context and app id. The SDK's
 * success or failure callback then notifies every queued callback and empties the queue, while
 * holding the instance lock that initSDK also uses. If the SDK is already ready, success is
 * delivered immediately, on the main thread. isSDKIncluded checks by reflection that the SDK
 * classes exist, and optionally checks for a bundled asset.
 */
package com.renronor.ads.platform.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.Utils;
import com.renronor.ads.core.helper.ReflectHelper;
import com.renronor.ads.platform.core.InitCallback;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

import java.util.LinkedList;
import java.util.List;

public class MiPluginNew {
    private static final String TAG = "MobgiAds_MiPluginNew";
    private static final String CLASS_NAME_MIMO_SDK = "com.miui.zeus.mimo.sdk.MimoSdk";
    private static final String CLASS_NAME_VIDEO = "com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener";

    private static final int INIT_START = 0x100;
    private Context appContext;
    private static MiPluginNew INSTANCE;
    private boolean invokeSdkInit;

    private static volatile boolean sdkIncluded;

    private String appId;

    private volatile long lastInitTime = 0;

    private List<InitCallback> mInitCallbackList = new LinkedList<>();

    /**
     * Bound to the main looper, so MimoSdk.init is always called on the main thread. The handler
     * reads appContext and appId when it runs, so it uses the values from the latest initSDK call.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_START) {
                //disable Mimo SDK plugin update
                MimoSdk.setEnableUpdate(false);
                MimoSdk.init(appContext, appId, "fake_app_key", "fake_app_token", new IMimoSdkListener() {
                    @Override
                    public void onSdkInitSuccess() {
                        LogUtil.d(TAG, "Mimo SDK init success.");
                        notifyInitSuccess();
                    }

                    @Override
                    public void onSdkInitFailed() {
                        LogUtil.d(TAG, "Mimo SDK init failed.");
                        notifyInitFailed();
                    }
                });
            }
        }
    };

    private MiPluginNew() {
    }

    /**
     * Creates the single instance lazily, under the class lock.
     */
    public static MiPluginNew getInstance() {
        if (INSTANCE == null) {
            synchronized (MiPluginNew.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MiPluginNew();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Is Mimo SDK class existed in the application project.
     *
     * @param context If context is not null, will check the asset directory
     * @return true if the SDK is existed. otherwise return false
     */
    public static boolean isSDKIncluded(Context context) {
        // Only a true result is cached. A false result runs the reflection checks again on every
        // call.
        if (sdkIncluded) return sdkIncluded;
        synchronized (MiPluginNew.class) {
            if (sdkIncluded) return sdkIncluded;

            boolean sdkCoreReady = ReflectHelper.classExists(CLASS_NAME_VIDEO);
            sdkIncluded = sdkCoreReady && ReflectHelper.classExists(CLASS_NAME_MIMO_SDK);
            // A null context skips the asset check, so the result then depends only on the two
            // classes being present.
            if (context != null) {
                sdkIncluded = sdkIncluded && Utils.exitsAssets(context, "mimo_asset.apk");
            }
        }
        return sdkIncluded;
    }

    private void notifyInitSuccess() {
        // Uses the same monitor as the synchronized initSDK, so no callback can be added while the
        // list is being iterated and cleared.
        synchronized (this) {
            long currentTime = System.currentTimeMillis();
            // Measured from lastInitTime, which is set only when initSDK starts a new
            // initialization.
            LogUtil.d(TAG, "Mimo initialize duration time is " + (currentTime - lastInitTime) + "ms");
            for (InitCallback initCallback : mInitCallbackList) {
                initCallback.success();
            }
            mInitCallbackList.clear();
        }
    }

    private void notifyInitFailed() {
        synchronized (this) {
            for (InitCallback initCallback : mInitCallbackList) {
                // Each waiting callback receives a new Throwable that has no message or cause.
                initCallback.fail(new Throwable());
            }
            mInitCallbackList.clear();
        }
    }

    /**
     * Every call queues its callback. Each call made while the SDK is not ready sends another
     * INIT_START, and the first outcome reported flushes all queued callbacks.
     */
    public synchronized void initSDK(Context context, String appId, InitCallback initCallback) {
        this.mInitCallbackList.add(initCallback);
        appContext = context.getApplicationContext();
        this.appId = appId;
        if (!MimoSdk.isSdkReady()) {
            lastInitTime = System.currentTimeMillis();
            mMainHandler.sendEmptyMessage(INIT_START);
        } else {
            // On the main thread, callbacks run synchronously inside this call; the lock is
            // reentrant, so notifyInitSuccess can take it again. From any other thread, the
            // notification is posted so callbacks still run on the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                notifyInitSuccess();
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyInitSuccess();
                    }
                });
            }
        }
    }

    public boolean isSdkReady() {
        return MimoSdk.isSdkReady();
    }

}
