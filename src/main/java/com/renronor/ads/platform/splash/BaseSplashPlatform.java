package com.renronor.ads.platform.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renronor.ads.inteface.SplashPlatformInterface;
import com.renronor.ads.listener.SplashAdListener;
import com.renronor.ads.platform.core.IPlatform;

import java.lang.ref.WeakReference;

/**
 * 合作联盟—开屏广告基础对象
 */
public abstract class BaseSplashPlatform implements SplashPlatformInterface, IPlatform {

    protected String appKey;
    protected String appSecret;
    //第三方平台 ad block
    protected String thirdPartyBlockId;
    protected int platformPriceLevel;
    volatile boolean isInitialized;
    // 开发者提供的跳过按钮
    protected WeakReference<View> mSkipViewWr;

    /**
     * @param appKey     广告平台API-KEY
     * @param appSecret  数字签名秘钥
     * @param blockId    广告平台Placement-ID
     * @param priceLevel 广告源优先级
     */
    public void init(String appKey, String appSecret, String blockId, int priceLevel) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.thirdPartyBlockId = blockId;
        this.platformPriceLevel = priceLevel;
        isInitialized = true;
    }

    public void setSkipView(View skipView) {
        mSkipViewWr = new WeakReference<>(skipView);
    }

    @Override
    public String getId() {
        return hashCode() + "";
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public abstract boolean isSDKIncluded();

    @Override
    public abstract int getStatusCode(String ourBlockId);

    @Override
    public abstract void preload(Activity activity, String appKey, String appSecret, String thirdBlockId,
                                 String ourBlockId, SplashAdListener listener);

    @Override
    public abstract void show(ViewGroup viewGroup, String thirdBlockId, String ourBlockId);

    @Override
    public abstract void onDestroy();

    @Override
    public abstract void onResume();

    @Override
    public abstract void onPause();
}
