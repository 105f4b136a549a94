package com.ixlavik.lib.dyload;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 已加载的支付插件 apk: 类加载器与资源
 */
public final class PluginContext {
    public ClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;
}
