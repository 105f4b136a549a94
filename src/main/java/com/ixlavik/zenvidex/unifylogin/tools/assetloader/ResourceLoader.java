package com.ixlavik.zenvidex.unifylogin.tools.assetloader;

import android.content.Context;

import com.sdk.lib.internal.SettingsStore;

/**
 * 休闲版的配置 assets/ids_config.txt（即 SettingsStore 读的配置），没有的键返回 ""
 */
public class ResourceLoader {

    private static ResourceLoader sLoader;
    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceLoader getDefault(Context context) {
        if (sLoader == null) {
            sLoader = new ResourceLoader(context);
        }
        return sLoader;
    }

    public String getConfig(String key) {
        return SettingsStore.getInstance(context).getConfig(key);
    }
}
