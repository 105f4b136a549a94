/*
 * Forwards connectivity-change broadcasts to the ad strategies and to the DSP ad SDK instances
 * stored in ClientProperties. register() lazily creates one receiver, keeps it in a static field
 * and registers it on ClientProperties.sApplicationContext, so that context must be set first.
 * unregister() removes the receiver and clears the field. Each CONNECTIVITY_ACTION goes to the
 * native, insert and video strategy singletons in that order, then to SDK map entries found by
 * fixed key or by name prefix.
 */
package com.renronor.ads.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renronor.ads.adx.AdxAdInterstitialSDK;
import com.renronor.ads.adx.AdxAdNativeSDK;
import com.renronor.ads.adx.AdxAdVideoSDK;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.strategy.InsertAdStrategy;
import com.renronor.ads.core.strategy.NativeAdStrategy;
import com.renronor.ads.core.strategy.VideoAdStrategy;

public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "MobgiAds_NetworkReceiver";
    /**
     * The single shared receiver; null means it is not currently registered.
     */
    private static NetworkReceiver mReceiver;

    /**
     * Private so that instances come only from register().
     */
    private NetworkReceiver() {
        super();
    }

    public static void register() {
        // Repeated calls do nothing while a receiver is registered, which prevents double
        // registration for the same action.
        if (mReceiver == null) {
            mReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ClientProperties.sApplicationContext.registerReceiver(mReceiver, filter);
        }
    }

    public static void unregister() {
        // If unregisterReceiver throws, the failure is only logged, and mReceiver keeps its value
        // because the null assignment is skipped.
        try {
            if (mReceiver != null) {
                ClientProperties.sApplicationContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "NetworkStateReceiver unregister failed.");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // An intent without an action cannot be matched, so it is dropped with a warning.
        if (TextUtils.isEmpty(action)) {
            LogUtil.w(TAG, "NetworkReceiver#onReceive: intent failed.");
            return;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            LogUtil.w(TAG, "NetworkReceiver#onReceive: connectivity change.");
            NativeAdStrategy.get().onMessageReceived(action);
            InsertAdStrategy.get().onMessageReceived(action);
            // 视频策略网络监听
            VideoAdStrategy.get().onMessageReceived(action);
            // An empty sdkMap skips all SDK lookups; the strategies above have already been
            // notified.
            if (ClientProperties.sdkMap.size() > 0) {
                // The entries under these fixed keys are cast to specific ADX types, so an entry
                // of any other type would throw ClassCastException here.
                if (ClientProperties.sdkMap.containsKey("dspvideo")) {
                    ((AdxAdVideoSDK) ClientProperties.sdkMap
                            .get("dspvideo"))
                            .onMessageReceived(action);
                }
                if (ClientProperties.sdkMap.containsKey("dspinterstitial")) {
                    ((AdxAdInterstitialSDK) ClientProperties.sdkMap
                            .get("dspinterstitial"))
                            .onMessageReceived(action);
                }
                // Native SDK names come from the nativeName list rather than the map keys; only
                // names starting with dspnative are looked up and notified, and the rest are
                // skipped.
                for (int i = 0; i < ClientProperties.nativeName.size(); i++) {
                    String adName = ClientProperties.nativeName.get(i);
                    if (adName.startsWith("dspnative")) {
                        ((AdxAdNativeSDK) ClientProperties.sdkMap.get(adName))
                                .onMessageReceived(action);
                    }
                }
            }
        }
    }
}
