package com.renronor.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.ClientProperties;

/**
 * 广告SDK的配置：缓存路径与服务器地址。
 * 配置服务器与上报服务器的地址由应用的meta-data "MG_CONFIG_HOST"、"MG_STAT_HOST" 给出（以"/"结尾）。
 */
public class MobgiAdsConfig {

    private static final String META_DATA_CONFIG_HOST = "MG_CONFIG_HOST";
    private static final String META_DATA_STAT_HOST = "MG_STAT_HOST";

    // 缓存根目录，初始化时前面加上应用的外部文件目录
    public static String AD_ROOT_PATH = "/mobgi/";
    public static String AD_INTERSTITIAL_ROOT_PATH = "";
    public static String AD_SPLASH_ROOT_PATH = "";
    public static String AD_VIDEO_ROOT_PATH = "";
    public static String AD_HTML_ROOT_PATH = "";
    public static String AD_NATIVE_ROOT_PATH = "";
    public static String AD_NATIVE_PLATFORM_PATH = "";
    public static String AD_APK_ROOT_PATH = "";

    // 聚合配置与广告请求的服务器
    public static String CONFIG_HOST = "";
    // 事件上报服务器
    public static String STAT_HOST = "";

    public static boolean DEV_MODE_2 = false;
    public static boolean DEBUG_MODE = false;
    public static boolean adviewStatus = false;

    /**
     * 从应用的meta-data读取服务器地址
     */
    public static void loadHosts(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                CONFIG_HOST = withSlash(metaData.getString(META_DATA_CONFIG_HOST, CONFIG_HOST));
                STAT_HOST = withSlash(metaData.getString(META_DATA_STAT_HOST, STAT_HOST));
            }
        } catch (Exception e) {
            LogUtil.w("MobgiAds_Config", "read hosts failed: " + e.getMessage());
        }
    }

    private static String withSlash(String host) {
        return host == null || host.isEmpty() || host.endsWith("/") ? host : host + "/";
    }

    /**
     * 服务器下发的配置改变了SDK的运行模式
     */
    public static void notifyConfigChange(short type) {
        if (type == 0 && DEV_MODE_2) {
            LogUtil.setDebug(true);
            CheckPlugin.get().show(ClientProperties.sApplicationContext);
        }
        LogUtil.i("MobgiAds_Config", "config changed: " + type + ", devMode=" + DEV_MODE_2);
    }
}
