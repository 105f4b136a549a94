/*
 * Keeps one process-wide map from host name to OkHttpClient, seeded with a plain client under the
 * key "default". addSdkClient registers a client per host through OkHttpClientFactory, and
 * getClient looks a host up, returning the default client for any host not registered.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy;

import android.content.Context;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.clients.OkHttpClientFactory;
import okhttp3.OkHttpClient;

import java.util.HashMap;

public class OkHttpClientManager {
    private HashMap<String, OkHttpClient> mClientMap;
    private OkHttpClient mDefaultClient = new OkHttpClient();
    private static OkHttpClientManager manager = null;

    private OkHttpClientManager() {
        mClientMap = new HashMap<>();
        mClientMap.put("default", mDefaultClient);
    }

    public static OkHttpClientManager getInstance() {
        // The lock makes sure that concurrent first calls create only one instance.
        synchronized (OkHttpClientManager.class) {
            if (manager == null) {
                manager = new OkHttpClientManager();
            }
        }
        return manager;
    }

    protected void addSdkClient(Context cxt, String[] host) {
        if (host == null || host.length <= 0) return;
        for (int i = 0; i < host.length; i++) {
            OkHttpClient client = OkHttpClientFactory.createClient(cxt, host[i]);
            if (client != null) {
                mClientMap.put(host[i], client);
            } else {
                mClientMap.put(host[i], mDefaultClient);
            }
        }

    }

    protected OkHttpClient getClient(String host) {
        return mClientMap.get(host) != null ? mClientMap.get(host) : mDefaultClient;
    }
}
