package com.ixlavik.lib.internal;

import android.content.Context;

/**
 * 资产文本读取, 由 {@link ConfigManager} 提供
 */
public final class AssetReader {

    private final ConfigManager manager;

    private AssetReader(ConfigManager manager) {
        this.manager = manager;
    }

    public static AssetReader getInstance(Context context) {
        return new AssetReader(ConfigManager.getInstance(context));
    }

    public String readText(String name) {
        return manager.readAsset(name);
    }
}
