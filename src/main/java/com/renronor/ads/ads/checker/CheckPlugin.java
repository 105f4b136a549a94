package com.renronor.ads.ads.checker;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.platform.core.IPlatform;

/**
 * 调试检测插件：记录配置、各平台缓存状态与调用日志（调试日志开启时输出）
 */
public class CheckPlugin {

    private static final String TAG = "MobgiAds_CheckPlugin";
    private static final CheckPlugin INSTANCE = new CheckPlugin();

    private CheckPlugin() {
    }

    public static CheckPlugin get() {
        return INSTANCE;
    }

    public void reportCache(IPlatform platform, String status) {
        reportCache(platform, status, "");
    }

    public void reportCache(IPlatform platform, String status, String msg) {
        LogUtil.d(TAG, "cache " + (platform == null ? "" : platform.getId()) + " " + status + " " + msg);
    }

    public void reportConfigError(String status, int code, int adType) {
        LogUtil.d(TAG, "config error " + status + " code=" + code + " adType=" + adType);
    }

    public void reportConfigId(String configId) {
        LogUtil.d(TAG, "configId " + configId);
    }

    public void reportLog(String log) {
        LogUtil.d(TAG, log);
    }
}
