package com.calbedex.v2.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Dlog 配置：服务器地址等从 assets/dlog_config.properties 读取（不拉取服务器配置）。
 * <pre>
 * dlog_server=http://host:port/      上报服务器地址
 * black_list=EventA,EventB           不上报的事件
 * debug=true                         打开调试日志
 * </pre>
 */
public class SDKConfig {
    private static final String CONFIG_FILE = "dlog_config.properties";

    public static boolean DEBUG_VERSION = false;
    public static String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.skynet";

    private static String serverAddress = "";
    private static String blackList = "";

    public static void checkConfigIgnoreServer(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("Dsv2Trackstat", "read " + CONFIG_FILE + " fail: " + e.getMessage());
        }
        serverAddress = properties.getProperty("dlog_server", "").trim();
        if (!TextUtils.isEmpty(serverAddress) && !serverAddress.endsWith("/")) {
            serverAddress += "/";
        }
        blackList = properties.getProperty("black_list", "").trim();
        DEBUG_VERSION = Boolean.parseBoolean(properties.getProperty("debug", "false").trim());
    }

    /** 事件上报地址 */
    public static String getServerUrl() {
        return serverAddress + "dlog/report";
    }

    /** 在线时长心跳上报地址 */
    public static String getHeartbeatReportDomain(Context context) {
        return serverAddress + "dlog/heartbeat";
    }

    /** 在线时长心跳配置地址 */
    public static String getHeartbeatConfigUrl(Context context) {
        return serverAddress + "dlog/heartbeat/config";
    }

    /** 不上报的事件名，逗号分隔 */
    public static String getBlackList() {
        return blackList;
    }
}
