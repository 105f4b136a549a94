package com.renronor.ads;

import android.content.Context;
import android.util.Log;

import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.utils.EnvironmentJudge;
import com.renronor.ads.core.BootstrapHelper;
import com.renronor.ads.core.ClientProperties;

/**
 * 广告SDK入口：初始化与退出
 */
public final class MobgiAds {

    /**
     * 广告结束状态：播放完成、跳过、出错
     */
    public enum FinishState {
        COMPLETED, SKIPPED, ERROR
    }

    /**
     * 初始化结果回调
     */
    public interface InitCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }

    private MobgiAds() {
    }

    /**
     * 初始化SDK
     *
     * @param context  上下文
     * @param appKey   应用的appKey
     * @param callback 初始化结果回调
     */
    public static void init(Context context, String appKey, InitCallback callback) {
        if (context == null || appKey == null || appKey.trim().isEmpty()) {
            Log.e("tag_mobgi", "Invalid arguments: context or appKey is empty.");
            if (callback != null) {
                callback.onError(new IllegalArgumentException("context or appKey is empty"));
            }
            return;
        }
        MobgiAdsConfig.loadHosts(context.getApplicationContext());
        // 外部存储上的标记文件打开开发者模式与调试日志
        EnvironmentJudge.checkDeveloperTool();
        EnvironmentJudge.environmentChange();
        BootstrapHelper.get().init(context, appKey, callback);
        if (MobgiAdsConfig.DEV_MODE_2) {
            CheckPlugin.get().show(context);
        }
    }

    public static boolean isSdkReady() {
        return BootstrapHelper.get().isSdkReady();
    }

    public static String getSdkVersion() {
        return ClientProperties.sdkVersion();
    }

    /**
     * 退出时释放SDK资源
     */
    public static void exit() {
        BootstrapHelper.get().release();
    }
}
