package com.ixlavik.lib.dyload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取插件 apk 的包信息
 */
public final class PluginPackageParser {

    private PluginPackageParser() {
    }

    public static PackageInfo parse(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
    }
}
