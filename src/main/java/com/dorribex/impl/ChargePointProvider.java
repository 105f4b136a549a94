/*
 * Supplies multi charge point data to a plugin, checking the cache first. A non-empty RequestCache
 * entry is returned at once; otherwise a GET is sent, and ChargePointCallback fills the cache and
 * reports back. Both paths deliver through postResult, which wraps the result in a
 * PluginResultRunnable and hands it to plugin.post, so the handler is reached the same way whether
 * the data came from cache or network.
 */
package com.dorribex.impl;

import android.text.TextUtils;

import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.RequestCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

public final class ChargePointProvider {
    public void requestChargePoints(Plugin plugin, Map<String, Object> customParams, PluginResultHandler resultHandler) {

        String destination = "payments/multi_charge_point";
        String cache = RequestCache.getInstance().getCache(destination);
        // TextUtils.isEmpty treats null and "" alike, so a missing entry and an empty one both
        // lead to a network request.
        if (!TextUtils.isEmpty(cache)) {
            postResult(plugin, resultHandler,
                    new PluginResult(PluginResult.Status.OK, cache));
        } else {
            HashMap params = new HashMap();
            params.put("consumer_key", RemoteConfig.get().getConsumerKey());
            params.put("channel_id", RemoteConfig.get().getChannelId());
            if (customParams != null) {
                for (String key : customParams.keySet()) {
                    // Each value is cast to String; a non-String value throws ClassCastException
                    // and no request is sent.
                    params.put(key, (String) customParams.get(key));
                }
            }
            HttpClient2.request("GET", destination, params, 4353, null,
                    new ChargePointCallback(this, plugin, resultHandler));
        }
    }

    void postResult(Plugin plugin, PluginResultHandler resultHandler, PluginResult result) {
        plugin.post(new PluginResultRunnable(this, resultHandler, result));
    }
}
