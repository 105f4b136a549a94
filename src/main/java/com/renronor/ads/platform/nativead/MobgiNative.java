/*
 * Adapts the AdxAdNativeSDK to the base native platform interface. preload creates and initialises
 * the SDK once, then asks it to load; SDK callbacks set a single status code (1 while loading, 2
 * on cache ready, 3 on show, 4 on failure) and are re-sent to the latest caller listener under the
 * media block ID instead of the SDK's own. show, click and unbindView forward exposure, click and
 * close to the SDK and do nothing until preload has created it.
 */
package com.renronor.ads.platform.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.NativeCacheManager;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.adx.AdxAdNativeSDK;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.listener.InterstitialAdEventListener;

import java.util.Map;

/**
 * MobGi原生Banner广告各平台的适配类
 */
public class MobgiNative extends BaseNativePlatform {
    /**
     * 平台名称
     */
    public static final String NAME = "Mobgi";

    /**
     * 平台的版本号标识
     */
    public static final String VERSION = "4.6.1.0";

    /**
     * Holds this class's own fully qualified name as a string.
     */
    public static final String CLASS_NAME = "com.renronor.ads.platform.nativead.MobgiNative";
    private static final String TAG = "MobgiAds_MobgiNative";
    /**
     * 加载广告事件监听回调
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * 当前的状态码
     */
    private int mStatusCode = 0;
    /**
     * 当前的媒体广告位ID
     */
    private String mOurBlockId = "";
    /**
     * Adx广告 API
     */
    private AdxAdNativeSDK mAdxAdNativeSDK;

    /**
     * 预加载Adx广告
     *
     * @param context 上下文
     * @param thirdPartyAppKey        移动App在第三方平台注册的appkey
     * @param thirdPartyAppSecret     移动App在第三方平台注册时生成的app secret
     * @param thirdPartyBlockId       移动App在第三方平台申请的广告位ID
     * @param ourBlockId              我们媒体里面的广告位ID
     * @param interstitialAdEventListener    广告加载回调实例
     */
    @Override
    public void preload(final Activity context,
            String thirdPartyAppKey,
            String thirdPartyAppSecret,
            String thirdPartyBlockId,
            String ourBlockId,
            final InterstitialAdEventListener interstitialAdEventListener) {
        // The callbacks below read this field when they fire, so they reach the listener from the
        // most recent preload, not the first one.
        mInterstitialAdEventListener = interstitialAdEventListener;
        // An empty ourBlockId keeps the previous value, which starts as an empty string.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        mStatusCode = 1;
        LogUtil.i(TAG, "MobgiNative preload: " + context + " " + thirdPartyAppKey);
        // The SDK is created and initialised only on the first call; later calls skip init, so an
        // app key or secret passed then does not reach the SDK, and only loadAd runs again.
        if (null == mAdxAdNativeSDK) {
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(context, thirdPartyAppKey, thirdPartyAppSecret, new InterstitialAdEventListener() {

                @Override
                public void onCacheReady(String s) {
                    // Status becomes ready before the bean is re-keyed, so a listener that queries
                    // it from onCacheReady already sees 2.
                    mStatusCode = 2;
                    // the exchange caches the ad under its own block id: hand it on under ours
                    NativeAdBeanPro bean = NativeCacheManager.getInstance().getNativeCache(thirdPartyAppSecret, NAME);
                    // If no bean is cached under that key nothing is re-stored, but the listener
                    // is still told the cache is ready.
                    if (bean != null) {
                        bean.ourBlockId = mOurBlockId;
                        NativeCacheManager.getInstance().putNativeBeanPro(mOurBlockId, bean);
                    }
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                    }
                }

                @Override
                public void onAdShow(String s, String s1) {
                    mStatusCode = 3;
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                    }
                }

                // Close and click change no status; they only relay the event under the media
                // block ID.
                @Override
                public void onAdClose(String s) {
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onAdClose(mOurBlockId);
                    }
                }

                @Override
                public void onAdClick(String s) {
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onAdClick(mOurBlockId);
                    }
                }

                @Override
                public void onAdFailed(String s, MobgiAdsError mobgiAdsError, String errMsg) {
                    // Whatever error the SDK reports is replaced with INTERNAL_ERROR; only the
                    // message is passed on.
                    mStatusCode = 4;
                    if (null != mInterstitialAdEventListener) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, MobgiAdsError.INTERNAL_ERROR, errMsg);
                    }
                }
            });
        }
        // Runs on every preload, including repeat calls that reuse the existing SDK instance.
        mAdxAdNativeSDK.loadAd();
    }

    /**
     * 展示广告
     * @param activity 展示广告使用的activity
     * @param obj 透传值
     */
    @Override
    public void show(Activity activity, NativeAdBeanPro obj, View nativeAdLayout) {
        LogUtil.i(TAG, "MobgiNative show: " + obj + " " + nativeAdLayout);
        // Both the report with event code "14" and the exposure call are skipped when the bean is
        // null or preload has never created the SDK.
        if (null != obj && null != mAdxAdNativeSDK) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(builder);
            mAdxAdNativeSDK.onAdExposure(obj);
        }
    }

    /**
     * 点击Native广告
     * @param nativeAdBeanPro 原生广告对象
     */
    @Override
    public void click(View nativeAdLayout, Map<String, Float> clickParams, NativeAdBeanPro nativeAdBeanPro) {
        // The click coordinates in clickParams are not used; the call goes to the two-argument
        // click.
        click(nativeAdLayout, nativeAdBeanPro);
    }
    @Override
    public void click(View nativeAdLayout, NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.i(TAG, "MobgiNative click: " + nativeAdBeanPro + " " + nativeAdLayout);
        if (null != nativeAdBeanPro && null != mAdxAdNativeSDK) {
            mAdxAdNativeSDK.onAdClick(nativeAdBeanPro);
        }
    }

    /**
     * 解绑点击
     * @param nativeAdLayout 原生广告布局
     * @param nativeAdBeanPro 原生广告对象
     */
    @Override
    public void unbindView(View nativeAdLayout, NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.i(TAG, "MobgiNative unbindView: " + nativeAdBeanPro + " " + nativeAdLayout);
        if (null != nativeAdBeanPro && null != mAdxAdNativeSDK) {
            // Unbinding is passed to the SDK as a close of the given bean.
            mAdxAdNativeSDK.onAdClose(nativeAdBeanPro);
        }
    }

    /**
     * 获取Native广告的加载状态
     * @return 广告的状态码
     */
    @Override
    public int getStatusCode(String mobgiMediaAdUnitID) {
        // The ad unit argument is ignored; one status is shared by every ad unit this instance
        // serves.
        LogUtil.i(TAG, "MobgiNative getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    /**
     * 平台SDK是否已包含
     *
     * @return true 已包含
     */
    @Override
    public boolean isSDKIncluded() {
        // Always true, since this adapter ships with its SDK class imported directly.
        return true;
    }

    /**
     * 获取平台名称
     */
    @Override
    public String getPlatformName() {
        return NAME;
    }
}
