package com.ixlavik.lib.dyload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * 加载 files/plugin 下的支付插件 apk, 按包名保存其类加载器与资源
 */
public final class PluginLoader {

    private static PluginLoader instance;
    private final Context context;
    private final HashMap<String, PluginContext> loaded = new HashMap<String, PluginContext>();

    private PluginLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PluginLoader(context);
        }
        return instance;
    }

    public synchronized PluginContext load(String apkPath) throws Exception {
        PackageInfo info = PluginPackageParser.parse(context, apkPath);
        File dexDir = context.getDir("plugin_dex", Context.MODE_PRIVATE);
        PluginContext plugin = new PluginContext();
        plugin.classLoader = new DexClassLoader(apkPath, dexDir.getAbsolutePath(), null, context.getClassLoader());
        plugin.assetManager = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(plugin.assetManager, apkPath);
        Resources host = context.getResources();
        plugin.resources = new Resources(plugin.assetManager, host.getDisplayMetrics(), host.getConfiguration());
        if (info != null) {
            loaded.put(info.packageName, plugin);
        }
        return plugin;
    }

    public synchronized PluginContext getPluginContext(String packageName) {
        return packageName == null ? null : loaded.get(packageName);
    }

    /** 插件 apk 以 versionName 写明其插件类 */
    public static Class findPluginClass(ClassLoader classLoader, String versionName) {
        try {
            return versionName == null ? null : classLoader.loadClass(versionName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
