/*
 * Fetches one native ad for a block from the ADX config service, downloads its assets, and
 * publishes a NativeAdBeanPro into the shared native cache; it then relays click, close and
 * exposure events to tracking URLs, ADX reports and the listener. init must run first to set the
 * block id, context and app key. loadAd, or a connectivity broadcast, starts syncConfig, whose
 * callback passes the config to downloadAd, and a finished download calls downloadReady.
 * downloadReady stores the ad info in mAdInfoMap under a generated adId, and the event methods
 * look that adId up; onAdClose removes the entry.
 */
package com.renronor.ads.adx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.JumpHelper;
import com.renronor.ads.adutil.JumpListener;
import com.renronor.ads.adutil.NativeCacheManager;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.adx.cache.AdxCacheManager;
import com.renronor.ads.adx.config.ADXConfigManager;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.common.utils.Utils;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.listener.AdConfigRequestListener;
import com.renronor.ads.listener.InterstitialAdEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdxAdNativeSDK {

    private static final String TAG = "MobgiAds_AdxAdNativeSDK";
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private String mBlockId = "";
    private String mAppkey;
    private WeakReference<Activity> mActivity;
    private Context mContext;
    private AdData.AdInfo mAdInfo;
    /**
     * Maps each generated adId to its ad info. downloadReady fills it, the event methods read it,
     * and onAdClose removes entries. The synchronized wrapper makes single get/put/remove calls
     * atomic.
     */
    private Map<String, AdData.AdInfo> mAdInfoMap = Collections.synchronizedMap(new HashMap<String, AdData.AdInfo>());
    /**
     * adIds already handled by the one-argument onAdClick. The list is never cleared, so a later
     * click on the same adId is ignored, even after close.
     */
    private List<String> mClickList = new ArrayList<>();
    /**
     * adIds already handled by the two-argument onAdClick. It is kept apart from mClickList, so
     * one adId can be clicked once through each overload.
     */
    private List<String> mVideoClickList = new ArrayList<>();


    /**
     * Json解析，下载广告图片
     */
    private void downloadAd(AdData adData) {
        // Only the first ad is used. syncConfig checks that the list is non-empty and its first
        // item non-null before calling here.
        mAdInfo = adData.getAdInfos().get(0);
        if (mAdInfo == null) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.ADINFO_ERROR, "mAdInfo is null");
            }
            return;
        }
        mAdInfo.setpBlockId(mBlockId);

        //如果已经安装该应用就不下载，直接返回
        if ((mAdInfo.getBasicInfo().getJumpType() != 0
                && 7 != mAdInfo.getBasicInfo().getJumpType())
                || !TextUtils.isEmpty(mAdInfo.getBasicInfo().getDeepLink())
                || (!TextUtils.isEmpty(mAdInfo.getBasicInfo().getPackageName())
                && !ContextUtil.isApplicationInstalled(ClientProperties.sApplicationContext, mAdInfo.getBasicInfo().getPackageName()))) {
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadProcess(double process, long bytes) {

                }

                @Override
                public void onDownloadCompleted() {
                    // Builds and caches the bean before onCacheReady, so the listener finds it in
                    // NativeCacheManager when it reacts.
                    downloadReady();
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(mBlockId);
                    }
                }

                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadFailed(String error) {
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.IMAGE_DOWNLOAD_FAILED, error);
                    }
                }
            };
            // The listener above drives the rest of the flow: completion leads to downloadReady,
            // failure to onAdFailed.
            AdxCacheManager.getInstance().startDownload(mContext, mAdInfo, downloadListener);
        } else {
            LogUtil.d(TAG, mAdInfo.getBasicInfo().getPackageName() + " is installed.");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.ADINFO_ERROR, "app is installed or no jump target");
            }
        }
    }

    private String urlToPath(String url) {
        // The same URL always maps to the same local file, because the name comes only from the
        // URL.
        return MobgiAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(url);
    }

    /**
     * 根据资源下载情况判断资源是否准备好
     */
    private void downloadReady() {
        LogUtil.i(TAG, "AdxNativeAd downloadReady");
        // Reports event "04" once the assets are in place, before the bean is built.
        AdxReportHelper.report(mAdInfo, mBlockId, "04");

        NativeAdBeanPro nativeAdBeanPro = new NativeAdBeanPro();
        nativeAdBeanPro.platformName = "Mobgi";
        nativeAdBeanPro.ourBlockId = mBlockId;
        nativeAdBeanPro.title = mAdInfo.getBasicInfo().getAdDesc();
        nativeAdBeanPro.desc = mAdInfo.getExtraInfo().getOriginalityDesc();
        nativeAdBeanPro.clickUrl = "";
        nativeAdBeanPro.score = mAdInfo.getExtraInfo().getScore();
        nativeAdBeanPro.actionText = mAdInfo.getExtraInfo().getActionText();
        nativeAdBeanPro.iconUrl = urlToPath(mAdInfo.getBasicInfo().getIconUrl());
        // The adId seed joins platform, block id, title, description, icon path, the current time,
        // and then each image path. Because of the timestamp, two downloads of identical content
        // still get different adIds.
        StringBuilder sb = new StringBuilder();
        sb.append(nativeAdBeanPro.platformName)
                .append(nativeAdBeanPro.ourBlockId)
                .append(nativeAdBeanPro.title)
                .append(nativeAdBeanPro.desc)
                .append(nativeAdBeanPro.iconUrl)
                .append(System.currentTimeMillis());

        List<String> list = new ArrayList<>();
        List<String> adList = mAdInfo.getExtraInfo().getImgUrls();
        for (String url: adList) {
            list.add(urlToPath(url));
            sb.append(urlToPath(url));
        }
        nativeAdBeanPro.imageUrl = list;

        String adId = Utils.md5(sb.toString());
        nativeAdBeanPro.adId = adId;
        // Without this entry, every event method would ignore beans carrying this adId.
        mAdInfoMap.put(adId, mAdInfo);

        // Published under the block id, not the adId, so the display side finds the bean by block.
        NativeCacheManager.getInstance().putNativeBeanPro(nativeAdBeanPro.ourBlockId, nativeAdBeanPro);
    }


    /**
     * 拉取配置和下载广告图片资源
     */
    private void syncConfig() {
        AdConfigRequestListener adConfigRequestListener = new AdConfigRequestListener() {

            @Override
            public void onFinished(String blockId){
                AdData mAdData = ADXConfigManager.getInstance().getNativeConfigData(blockId);
                // These checks guarantee that downloadAd's get(0) returns a non-null first ad.
                if (mAdData != null && mAdData.getAdInfos() != null && !mAdData.getAdInfos().isEmpty() && mAdData.getAdInfos().get(0) != null) {
                    // Reports event "02" with SSP type 1, ad type 5 and the bid id before any
                    // download starts.
                    ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                            .setSspType(1)
                            .setAdType(5)
                            .setBlockId(blockId)
                            .setEventType("02")
                            .setBidId(mAdData.getBidId());
                    ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(5, reportBuilder));
                    downloadAd(mAdData);
                } else {
                    // fill no ad
                    LogUtil.w(TAG, "MobGi adx native ad config load failed.");
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.ADINFO_ERROR, "Native adData error!");
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                LogUtil.w(TAG, "MobGi adx native ad config load failed. " + errCode);
                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.ADINFO_ERROR, "Native adData error!");
                }
            }
        };
        // Type 5 matches the ad type in the "02" report. The result arrives through the listener's
        // onFinished or onError.
        ADXConfigManager.getInstance().syncAdxConfig(5, mAppkey, mBlockId, null, adConfigRequestListener);
    }

    public AdData.AdInfo getAdInfo(String adId) {
        return mAdInfoMap.get(adId);
    }


    /**
     * 初始化
     *
     * @param activity    上下文
     * @param blockId     native广告blockId
     * @param listener    广告事件监听
     */
    public void init(final Activity activity, final String appKey, String blockId, InterstitialAdEventListener listener) {
        LogUtil.i(TAG, "AdxAdNativeSDK init");

        // Registers this instance once under "dspnative" plus the block id. This happens before
        // the checks below, so it also happens for an empty or null block id; null gives the key
        // "dspnativenull".
        if (!ClientProperties.nativeName.contains("dspnative" + blockId)) {
            ClientProperties.nativeName.add("dspnative" + blockId);
            ClientProperties.sdkMap.put("dspnative" + blockId, AdxAdNativeSDK.this);
        }
        mInterstitialAdEventListener = listener;
        // 参数处理
        if (TextUtils.isEmpty(blockId)) {
            if (mInterstitialAdEventListener != null) {
                // mBlockId has not been assigned yet, so the callback carries its earlier value,
                // "" on first use.
                mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.BLOCKID_ERROR, "blockId is empty");
            }
            return;
        }
        mBlockId = blockId;

        if (activity == null) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.ACTIVITY_ERROR, "activity is null");
            }
            return;
        }
        // Held weakly, so the one-argument onAdClick jumps with mActivity.get(), which may be null
        // once the activity is gone.
        mActivity = new WeakReference<>(activity);
        // The application context is kept for downloads and connectivity checks, so no activity is
        // held strongly.
        mContext = activity.getApplicationContext();

        // On this failure mAppkey stays unset, and a later loadAd passes that value to
        // syncAdxConfig.
        if (TextUtils.isEmpty(appKey)) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mBlockId, MobgiAdsError.APPKEY_ERROR, "appkey is empty");
            }
            return;
        }
        mAppkey = appKey;
    }


    /**
     * Expects init to have set mBlockId and mAppkey first.
     */
    public void loadAd() {
        syncConfig();
    }

    /**
     * 广告点击
     *
     * @param nativeAdBeanPro 回调的参数
     */
    public void onAdClick(final NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClick");
        // Acts only on a bean whose adId is still in the map and has not been clicked through this
        // overload. It then hits each DSP click URL, reports "06", jumps, and notifies the
        // listener.
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId) && !mClickList.contains(nativeAdBeanPro.adId)) {
            mClickList.add(nativeAdBeanPro.adId);
            AdData.AdInfo adInfo = mAdInfoMap.get(nativeAdBeanPro.adId);
            List<String> clickUrlList = adInfo.getEventTraking().getReportDataClickUrls();
            if (clickUrlList != null && !clickUrlList.isEmpty()) {
                for (String clickUrl : clickUrlList) {
                    ReportHelper.getInstance().reportToDsp(clickUrl);
                }
            }

            AdxReportHelper.report(adInfo, mBlockId, "06");
            // The JumpListener does nothing when the browser closes.
            JumpHelper.getInstance().jump(mActivity.get(), adInfo, mBlockId, new JumpListener() {
                @Override
                public void onBrowserClose() {

                }
            });

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mBlockId);
            }
        }
    }

    /**
     * Same sequence as the overload above, but it jumps from the given activity and records the
     * click in mVideoClickList.
     */
    public void onAdClick(Activity activity, final NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClick");
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId) && !mVideoClickList.contains(nativeAdBeanPro.adId)) {
            mVideoClickList.add(nativeAdBeanPro.adId);
            AdData.AdInfo adInfo = mAdInfoMap.get(nativeAdBeanPro.adId);
            List<String> clickUrlList = adInfo.getEventTraking().getReportDataClickUrls();
            if (clickUrlList != null && !clickUrlList.isEmpty()) {
                for (String clickUrl : clickUrlList) {
                    ReportHelper.getInstance().reportToDsp(clickUrl);
                }
            }

            AdxReportHelper.report(adInfo, mBlockId, "06");
            JumpHelper.getInstance().jump(activity, adInfo, mBlockId, new JumpListener() {
                @Override
                public void onBrowserClose() {

                }
            });
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mBlockId);
            }
        }
    }

    /**
     * 广告关闭
     *
     * @param nativeAdBeanPro 回调的参数
     */
    public void onAdClose(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdClose");
        // Reports "07" and drops the entry. After that, clicks and exposures for this adId are
        // ignored.
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            AdData.AdInfo adData = mAdInfoMap.get(nativeAdBeanPro.adId);
            AdxReportHelper.report(adData, mBlockId, "07");
            mAdInfoMap.remove(nativeAdBeanPro.adId);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClose(mBlockId);
            }
        }
    }

    /**
     * 广告展示
     *
     * @param nativeAdBeanPro 回调的参数
     */
    public void onAdExposure(NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.d(TAG, "onAdExposure");
        // No deduplication here: each call hits every show URL again and reports "14" and then
        // "05".
        if (nativeAdBeanPro != null && mAdInfoMap.containsKey(nativeAdBeanPro.adId)) {
            AdData.AdInfo adInfo = mAdInfoMap.get(nativeAdBeanPro.adId);
            List<String> showUrlList = adInfo.getEventTraking().getReportDataShowUrls();
            if (showUrlList != null && !showUrlList.isEmpty()) {
                for (String showUrl : showUrlList) {
                    ReportHelper.getInstance().reportToDsp(showUrl);
                }
            }

            AdxReportHelper.report(adInfo, mBlockId, "14");
            AdxReportHelper.report(adInfo, mBlockId, "05");
        }
        // onAdShow fires even when the bean is null or its adId is unknown.
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(mBlockId, "Mobgi");
        }
    }


    /**
     * 网络连通后自动下载广告资源
     *
     * @param action 网络变化时收到的广播消息
     */
    public void onMessageReceived(String action) {
        if (action != null) {
            // Reacts only to a connectivity-change broadcast that arrives while a network is
            // connected.
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && NetworkUtil.isConnected(mContext)) {
                // With no cached native config for this block, it fetches the config again.
                // Otherwise it downloads from the stored config without a new request.
                if (AdxCacheManager.getInstance().getNativeAdInfoCache() == null
                        || AdxCacheManager.getInstance().getNativeAdInfoCache().get(mBlockId) == null) {
                    LogUtil.i(TAG, "Have network, syncConfig");
                    syncConfig();
                } else {
                    LogUtil.i(TAG, "Have network, have config, downloadNativeAd");
                    AdData mAdData = ADXConfigManager.getInstance().getNativeConfigData(mBlockId);
                    if (mAdData != null) {
                        downloadAd(mAdData);
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }
}
