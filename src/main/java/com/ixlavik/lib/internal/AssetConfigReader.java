package com.ixlavik.lib.internal;

import android.content.Context;

/**
 * 版本配置读取: 资产文本与 RSA 配置, 由 {@link ConfigManager} 提供
 */
public final class AssetConfigReader {

    private final ConfigManager manager;

    private AssetConfigReader(ConfigManager manager) {
        this.manager = manager;
    }

    public static AssetConfigReader getInstance(Context context) {
        return new AssetConfigReader(ConfigManager.getInstance(context));
    }

    public String readText(String name) {
        return manager.readAsset(name);
    }

    public String getValue(String key) {
        return manager.getRsaConfig(key);
    }
}
