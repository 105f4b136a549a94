package com.renronor.ads.ads.checker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.ads.checker.bean.AppInfoBean;
import com.renronor.ads.ads.checker.bean.CacheBean;
import com.renronor.ads.ads.checker.bean.ConfigErrorBean;
import com.renronor.ads.ads.checker.bean.LogBean;
import com.renronor.ads.ads.checker.view.FloatButtonView;
import com.renronor.ads.ads.checker.view.FloatInfoBuilder;
import com.renronor.ads.ads.checker.view.FloatMobgiInfoView;
import com.renronor.ads.ads.checker.view.FloatWindow;
import com.renronor.ads.ads.checker.view.IMobgiInfoView;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PackageUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.app.LifecycleManager;
import com.renronor.ads.platform.core.IPlatform;

/**
 * 调试检测插件：记录配置、各平台缓存状态与调用日志（调试日志开启时输出）；
 * 开发者模式下在游戏的Activity上显示检测悬浮窗，并把这些信息交给它
 */
public class CheckPlugin {

    private static final String TAG = "MobgiAds_CheckPlugin";
    private static final CheckPlugin INSTANCE = new CheckPlugin();

    // 接入验证的检测规格：SDK自有平台（Mobgi）所需的类、清单组件、meta-data与assets
    private static final String CHECK_CONFIG = "{\"checkTask\":[{\"taskName\":\"Mobgi\",\"adType\":[\"视频\",\"插屏\"],"
            + "\"checkConfig\":{\"classCheck\":[\"com.renronor.ads.platform.video.MobgiVideo\","
            + "\"com.renronor.ads.platform.interstitial.MobgiInterstitial\"],"
            + "\"manifestCheck\":[\"com.renronor.ads.adx.AdxVideoActivity\",\"com.renronor.ads.adx.AdxInterstitialActivity\"],"
            + "\"metaDataCheck\":[\"MG_CONFIG_HOST\",\"MG_STAT_HOST\"],\"assetsCheck\":[\"adx_close.png\"],"
            + "\"resourceCheck\":[]}}]}";

    private final AppInfoBean mAppInfoBean = new AppInfoBean();
    private volatile IMobgiInfoView mInfoView;

    private CheckPlugin() {
    }

    public static CheckPlugin get() {
        return INSTANCE;
    }

    /**
     * 显示检测悬浮窗（只建一次）：悬浮按钮随游戏的Activity显示，点击打开检测窗口
     */
    public void show(final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            });
            return;
        }
        if (mInfoView != null) {
            return;
        }
        Context app = context.getApplicationContext();
        mAppInfoBean.setAppName(PackageUtil.getAppName(app)).setPackageName(app.getPackageName())
                .setChannelId(IdsUtil.getChannel(app)).setSdkVersion(ClientProperties.sdkVersion())
                .setEnvironment(MobgiAdsConfig.CONFIG_HOST);
        FloatMobgiInfoView infoView = FloatInfoBuilder.create(app).setAppInfoBean(mAppInfoBean)
                .setJsonObjectString(CHECK_CONFIG).build();
        FloatButtonView button = new FloatButtonView(app, infoView);
        FloatWindow.create(app).setView(button).build();
        // 游戏的Activity已在前台时（如服务器下发开发者模式）立即显示
        if (LifecycleManager.get().isAppInForeground()) {
            button.onShow();
        }
        mInfoView = infoView;
    }

    public void reportCache(IPlatform platform, String status) {
        reportCache(platform, status, "");
    }

    public void reportCache(IPlatform platform, String status, String msg) {
        LogUtil.d(TAG, "cache " + (platform == null ? "" : platform.getId()) + " " + status + " " + msg);
        if (mInfoView != null && platform != null) {
            mInfoView.receiveCacheStatus(new CacheBean().setThirdId(platform.getId())
                    .setThirdName(platform.getClass().getSimpleName()).setCacheStatus(status).setMsg(msg));
        }
    }

    public void reportConfigError(String status, int code, int adType) {
        LogUtil.d(TAG, "config error " + status + " code=" + code + " adType=" + adType);
        if (mInfoView != null) {
            mInfoView.receiveConfigError(new ConfigErrorBean().setCacheStatus(status).setMsg("code=" + code + " adType=" + adType));
        }
    }

    public void reportConfigId(String configId) {
        LogUtil.d(TAG, "configId " + configId);
        mAppInfoBean.setConfigId(configId);
        if (mInfoView != null) {
            mInfoView.receiveConfigId(configId);
        }
    }

    public void reportLog(String log) {
        LogUtil.d(TAG, log);
        if (mInfoView != null) {
            mInfoView.receiveLog(new LogBean().setMessage(log));
        }
    }
}
