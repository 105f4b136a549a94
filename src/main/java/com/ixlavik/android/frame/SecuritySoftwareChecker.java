package com.ixlavik.android.frame;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备上安装的安全软件, 随订单信息上报
 */
public final class SecuritySoftwareChecker {

    private static final String[] PACKAGES = {"com.qihoo360.mobilesafe", "com.tencent.qqpimsecure",
            "com.lbe.security", "com.ijinshan.mguard", "com.anguanjia.safe"};

    public String getSecuritySoftware(Context context) {
        StringBuilder names = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        for (String name : PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                names.append(names.length() == 0 ? "" : ",").append(name);
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return names.toString();
    }
}
