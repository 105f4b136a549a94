package com.ixlavik.lib.internal;

import android.content.Context;

/**
 * 商品表读取: 资产文本与 RSA 配置, 由 {@link ConfigManager} 提供
 */
public final class ResourceLoader {

    private final ConfigManager manager;

    private ResourceLoader(ConfigManager manager) {
        this.manager = manager;
    }

    public static ResourceLoader getInstance(Context context) {
        return new ResourceLoader(ConfigManager.getInstance(context));
    }

    public String readAsset(String name) {
        return manager.readAsset(name);
    }

    public String getConfig(String key) {
        return manager.getRsaConfig(key);
    }
}
