/*
 * Presents the in-house AdxAdVideoSDK as one more video platform. preload records the block id,
 * activity and listener and sets status 1. On the first call only, it fetches the SDK singleton,
 * creates AdxListenerImpl and initialises the SDK with the app key, and on every call it asks the
 * SDK to load. show plays only once the listener has moved the status to 2, and otherwise reports
 * a play failure. AdxListenerImpl maps SDK events onto mStatusCode, isReward and
 * VideoEventListener calls; onAdReward sets isReward before onAdClose hands it on and resets it.
 */
package com.renronor.ads.platform.video;

import android.app.Activity;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adx.AdxAdVideoSDK;
import com.renronor.ads.adx.listener.AdxAdListener;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.listener.VideoEventListener;
import com.renronor.ads.platform.core.IUIDestroy;
import com.renronor.ads.platform.core.IUIDisplay;

import java.lang.ref.WeakReference;

/**
 * 当我们作为一个adn接入方时，我们就是一个广告平台，那么我们可以视为第三方广告平台（当然事情不是这样简单的，哈哈）
 */
public class MobgiVideo extends BaseVideoPlatform implements IUIDestroy,
        IUIDisplay {

    private static final String TAG = "MobgiAds_MobgiVideo";
    public static final String NAME = "Mobgi";
    public static final String VERSION = "4.6.1.0";

    public static final String CLASS_NAME = "com.renronor.ads.platform.video.MobgiVideo";
    private String mThirdPartyBlockId = "";
    private String mOurBlockId = "";
    /**
     * 1 while loading, 2 once onAdLoaded sees a ready cache, 3 when the ad shows, 4 after
     * onPlayFailed or onAdFailed.
     */
    private int mStatusCode = 0;
    private AdxAdVideoSDK mAdVideoSDK;
    private WeakReference<Activity> mActivity;
    private AdxListenerImpl mAdListenerImpl;
    /**
     * Set by onAdReward and cleared in onAdClose after being passed on, so each close reports only
     * rewards earned since the previous close.
     */
    private boolean isReward = false;

    private VideoEventListener mVideoEventListener;

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public void preload(Activity activity, String thirdPartyAppKey, String thirdPartyBlockId,
                        String thirdPartyAppSecret, VideoEventListener callbackListener) {
        LogUtil.i(TAG, "MobgiVideo preload: appKey=" + thirdPartyAppKey + ", blockId=" + thirdPartyBlockId);

        // No arguments are validated here; a null activity makes mActivity.get() null when it is
        // handed to init.
        mThirdPartyBlockId = thirdPartyBlockId;
        mActivity = new WeakReference<>(activity);
        mVideoEventListener = callbackListener;
        mStatusCode = 1;
        // Because init runs only while mAdVideoSDK is null, later preloads keep the first app key
        // and listener and only trigger loadAd again.
        if (mAdVideoSDK == null) {
            mAdVideoSDK = AdxAdVideoSDK.getInstance();
            mAdListenerImpl = new AdxListenerImpl();
            mAdVideoSDK.init(mActivity.get(), thirdPartyAppKey, mAdListenerImpl);
        }
        mAdVideoSDK.loadAd();
    }

    @Override
    public void show(Activity activity, String thirdPartyBlockId, String ourBlockId) {
        LogUtil.i(TAG, "MobgiVideo show: " + activity + " " + ourBlockId);

        mThirdPartyBlockId = thirdPartyBlockId;
        mOurBlockId = ourBlockId;
        // Reported before the state check, so it is sent even when the call falls through to
        // onPlayFailed.
        reportEvent("14");
        // Needs status 2 exactly; while loading (1), playing (3) or after a failure (4), the
        // listener gets onPlayFailed instead.
        if (mAdVideoSDK != null && getStatusCode() == 2) {
            mAdVideoSDK.show(activity,mThirdPartyBlockId);
        } else {
            if (mVideoEventListener != null){
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (mAdVideoSDK != null) {
            mAdVideoSDK.onDestroy();
        }
    }

    /**
     * 上报数据
     *
     * @param reasonCode 上报的type
     */
    private void reportEvent(String reasonCode) {

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(reasonCode)
                .setBlockId(mOurBlockId)
                .setDspId(getPlatformName())
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
    }

    /**
     * 广告回调监听
     */
    private class AdxListenerImpl implements AdxAdListener {

        @Override
        public void onAdShow(Activity activity, String adId) {

            LogUtil.d(TAG, "onAdShow");
            mStatusCode = 3;

            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId,
                        getPlatformName());
            }

        }

        @Override
        public void onAdClose(Activity activity, String adId) {
            LogUtil.d(TAG, "onAdClose isReward-->" + isReward);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
                // onVideoFinished comes before onUnlockPlatform(1), and isReward is reset only
                // after both.
                mVideoEventListener.onUnlockPlatform(1);
            }

            isReward = false;
        }

        @Override
        public void onPlayFailed(Activity activity, String adId) {
            LogUtil.d(TAG, "onPlayFailed");
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
                mVideoEventListener.onUnlockPlatform(2);
            }
        }

        @Override
        public void onAdReward(Activity activity, String adId) {
            LogUtil.d(TAG, "onAdReward");
            isReward = true;
        }

        @Override
        public void onAdClick(Activity activity, String adId) {
            LogUtil.d(TAG, "onAdClick");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClicked(mOurBlockId);
            }
        }

        @Override
        public void onAdFailed(Activity activity, String adId, MobgiAdsError error) {
            LogUtil.d(TAG, "onAdFailed");
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                // Any load failure reaches the listener as INTERNAL_ERROR with the text
                // "onAdFailed", whatever error the SDK supplied.
                mVideoEventListener.onAdLoadFailed(mOurBlockId, MobgiAdsError.INTERNAL_ERROR, "onAdFailed");
            }
        }

        @Override
        public void onAdLoaded(Activity activity, String adId) {

            boolean cacheReady = mAdVideoSDK.getCacheReady();
            LogUtil.d(TAG, "onAdLoaded getCacheReady -->" + cacheReady);
            // A load without a ready cache leaves the status unchanged, so show keeps refusing
            // until a later onAdLoaded finds the cache ready.
            if(mAdVideoSDK != null && cacheReady){
                mStatusCode = 2;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onAdLoaded(mOurBlockId);
                }
            }
        }
    }

}
