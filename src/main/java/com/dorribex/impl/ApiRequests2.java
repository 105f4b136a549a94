/*
 * Builds GET requests to the remote SDK service for game configuration, the APK blacklist and
 * charge point data, and hands each one to HttpClient2 with the caller's ServerCallback. Each
 * method starts from the consumer key and channel id read from RemoteConfig and adds one
 * endpoint-specific field. It then copies the caller's entries over these, so a caller key with
 * the same name replaces the default. Results arrive only through the callback; nothing is
 * returned or cached here.
 */
package com.dorribex.impl;

import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.s1.lib.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class ApiRequests2 {
    /**
     * The type is sent as its decimal string, so 2 becomes "2" under source_type; customParams may
     * be null, in which case only the three default fields are sent.
     */
    public static void requestGameConfig(int type, Map<String, String> customParams,
                                         ServerCallback callback) {
        HashMap params = new HashMap();
        params.put("consumer_key", RemoteConfig.get().getConsumerKey());
        params.put("channel_id", RemoteConfig.get().getChannelId());
        params.put("source_type", "" + type);
        if (customParams != null) {
            for (String key : customParams.keySet()) {
                params.put(key, customParams.get(key));
            }
        }
        String destination = "game_config";
        HttpClient2.request("GET", destination, params, 4353, null, callback);
    }

    private static void requestApkBlacklist(Map<String, String> customParams,
                                            ServerCallback callback) {
        HashMap params = new HashMap();
        params.put("consumer_key", RemoteConfig.get().getConsumerKey());
        params.put("channel_id", RemoteConfig.get().getChannelId());
        params.put("sdk_valid", "1");
        if (customParams != null) {
            for (String key : customParams.keySet()) {
                params.put(key, customParams.get(key));
            }
        }
        String destination = "games/apk_blacklist";
        HttpClient2.request("GET", destination, params, 4353, null, callback);
    }

    public static void requestSpecChargePoints(Map<String, String> customParams,
                                               ServerCallback callback) {
        HashMap params = new HashMap();
        params.put("consumer_key", RemoteConfig.get().getConsumerKey());
        params.put("channel_id", RemoteConfig.get().getChannelId());
        // The SIM card type is read using the context held by RemoteConfig and sent as a string,
        // so RemoteConfig must already hold a usable context when this is called.
        params.put("sim_card_type", "" +
                DeviceInfo.getSimCardType(RemoteConfig.get().getContext()));
        if (customParams != null) {
            for (String key : customParams.keySet()) {
                params.put(key, customParams.get(key));
            }
        }
        String destination = "payments/spec_charge_point";
        HttpClient2.request("GET", destination, params, 4353, null, callback);
    }

    private static void requestMultiChargePoints(Map<String, Object> customParams,
                                                 ServerCallback callback) {
        HashMap params = new HashMap();
        params.put("consumer_key", RemoteConfig.get().getConsumerKey());
        params.put("channel_id", RemoteConfig.get().getChannelId());
        if (customParams != null) {
            for (String key : customParams.keySet()) {
                // Each value is cast to String, so a non-String value in customParams throws
                // ClassCastException before any request is made.
                params.put(key, (String) customParams.get(key));
            }
        }
        String destination = "payments/multi_charge_point";
        HttpClient2.request("GET", destination, params, 4353, null, callback);
    }
}
