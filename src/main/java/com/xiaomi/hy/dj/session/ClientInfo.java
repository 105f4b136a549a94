package com.xiaomi.hy.dj.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONObject;

/**
 * 客户端信息（JSON）：包名、版本与系统版本
 */
final class ClientInfo {

    static String getInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("packageName", context.getPackageName());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", packageInfo.versionName);
            info.put("versionCode", packageInfo.versionCode);
            info.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            // 取不到版本时只带包名
        }
        return info.toString();
    }
}
