package com.xiaomi.hy.dj;

import android.content.Context;

import com.xiaomi.hy.dj.config.SDKConfig;
import com.xiaomi.hy.dj.log.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 的附加设置，读自应用 assets 下的 xiaomi_config.properties：
 * milink（是否经 MiLink 长连接请求）、server（小米服务器地址，设置后 HTTP 请求都发往此处）、debug。
 */
public class ExtraConfig {

    private static final String TAG = "MiDJSdk.ExtraConfig";
    private static final Properties config = new Properties();

    static void load(Context context) {
        try (InputStream in = context.getAssets().open("xiaomi_config.properties")) {
            config.load(in);
        } catch (Exception e) {
            Logger.error(TAG, "no xiaomi_config.properties: " + e);
        }
        SDKConfig.setDebug(Boolean.parseBoolean(config.getProperty("debug", "false")));
    }

    public static boolean isMilink() {
        return Boolean.parseBoolean(config.getProperty("milink", "false"));
    }

    public static String getServer() {
        return config.getProperty("server");
    }
}
