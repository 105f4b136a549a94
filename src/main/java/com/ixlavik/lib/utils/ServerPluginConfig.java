package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 动态支付插件的校验 (与应用同签名) 与服务器下发的插件配置
 */
public final class ServerPluginConfig {

    private static final String PREFS_NAME = "ixlavik_plugin_config";
    private static ServerPluginConfig instance;
    private final Context context;

    private ServerPluginConfig(Context context) {
        this.context = context;
    }

    public static synchronized ServerPluginConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerPluginConfig(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSameSign(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo plugin = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        try {
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return plugin != null && plugin.signatures != null && self.signatures != null
                    && Arrays.equals(plugin.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 取服务器的插件配置并保存 */
    public void update() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel_id", IxlavikCache.get().getChannelId());
        Object result = RequestExecutor.makeBlockRequest("GET", "paymentprofile/plugins", params, 0x100100, null);
        if (result instanceof String) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString("config", (String) result).commit();
        }
    }

    public String getConfig() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("config", "");
    }
}
