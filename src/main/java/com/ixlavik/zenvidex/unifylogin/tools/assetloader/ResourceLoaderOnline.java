package com.ixlavik.zenvidex.unifylogin.tools.assetloader;

import android.content.Context;

import com.sdk.lib.internal.SettingsStore;

import org.json.JSONObject;

/**
 * 网游版的配置 assets/ids_zenvidex_config.txt（JSON），没有的键返回 ""
 */
public class ResourceLoaderOnline {

    private static final String CONFIG_FILE = "ids_zenvidex_config.txt";
    private static ResourceLoaderOnline sLoader;
    private JSONObject config;

    private ResourceLoaderOnline(Context context) {
        try {
            config = new JSONObject(SettingsStore.getInstance(context).readAsset(CONFIG_FILE));
        } catch (Exception e) {
            config = new JSONObject();
        }
    }

    public static synchronized ResourceLoaderOnline getDefault(Context context) {
        if (sLoader == null) {
            sLoader = new ResourceLoaderOnline(context);
        }
        return sLoader;
    }

    public String getConfig(String key) {
        return config.optString(key, "");
    }
}
