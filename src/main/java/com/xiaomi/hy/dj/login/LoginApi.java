package com.xiaomi.hy.dj.login;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.GeneralStatInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 经 MiLink 的账号接口（SDK 初始化）
 */
public class LoginApi {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void sdkInit(String channel, String devAppId, String appKey, String packageName, String sdkVersion,
                               LoginCallback callback) {
        executor.execute(new SdkInitTask(channel, devAppId, appKey, packageName, GeneralStatInfo.getImeiSha1(),
                GeneralStatInfo.getImsi(), sdkVersion, GeneralStatInfo.getUa(), channel, channel,
                GeneralStatInfo.getImeiMd5(), callback));
    }
}
