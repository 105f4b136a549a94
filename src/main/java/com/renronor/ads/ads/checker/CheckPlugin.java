package com.renronor.ads.ads.checker;

import com.renronor.ads.ads.checker.bean.CacheBean;
import com.renronor.ads.ads.checker.bean.ConfigErrorBean;
import com.renronor.ads.ads.checker.bean.LogBean;
import com.renronor.ads.ads.checker.view.IMobgiInfoView;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.platform.core.IPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试检测插件：把配置、缓存状态与日志转给调试信息窗口（未设置窗口时只记日志）
 */
public class CheckPlugin {

    private static final String TAG = "MobgiAds_CheckPlugin";
    private static final CheckPlugin INSTANCE = new CheckPlugin();

    private volatile IMobgiInfoView mInfoView;

    private CheckPlugin() {
    }

    public static CheckPlugin get() {
        return INSTANCE;
    }

    public void setInfoView(IMobgiInfoView infoView) {
        mInfoView = infoView;
    }

    public void reportCache(IPlatform platform, String status) {
        reportCache(platform, status, "");
    }

    public void reportCache(IPlatform platform, String status, String msg) {
        String platformId = platform == null ? "" : platform.getId();
        LogUtil.d(TAG, "cache " + platformId + " " + status + " " + msg);
        IMobgiInfoView view = mInfoView;
        if (view != null) {
            view.receiveCacheStatus(new CacheBean().setThirdId(platformId)
                    .setThirdName(platform == null ? "" : platform.getClass().getSimpleName())
                    .setCacheStatus(status).setMsg(msg));
        }
    }

    public void reportConfigError(String status, int code, int adType) {
        LogUtil.d(TAG, "config error " + status + " code=" + code + " adType=" + adType);
        IMobgiInfoView view = mInfoView;
        if (view != null) {
            view.receiveConfigError(new ConfigErrorBean().setCacheStatus(status)
                    .setMsg("adType=" + adType + ", code=" + code));
        }
    }

    public void reportConfigId(String configId) {
        LogUtil.d(TAG, "configId " + configId);
        IMobgiInfoView view = mInfoView;
        if (view != null) {
            view.receiveConfigId(configId);
        }
    }

    public void reportLog(String log) {
        IMobgiInfoView view = mInfoView;
        if (view != null) {
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            view.receiveLog(new LogBean().setTime(time).setMessage(log));
        }
    }
}
