/*
 * Adapts a shared ADX interstitial SDK to the platform's insert-ad interface. preload stores the
 * block ids and caller listener, creates one SDK instance and inner listener on first use, then
 * asks the SDK to load. The inner AdListener gets the SDK callbacks, updates the shared status
 * code and forwards each event to the caller under our block id. show checks that status and the
 * SDK cache, then displays on the main thread. preload must run first, since it creates the SDK
 * and the listener.
 */
package com.renronor.ads.platform.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adx.AdxAdInterstitialSDK;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.listener.InterstitialAdEventListener;

public class MobgiInterstitial extends BaseInsertPlatform {
    public static final String CLASS_NAME = "com.renronor.ads.platform.interstitial.MobgiInterstitial";
    public static final String NAME = "Mobgi";
    public static final String VERSION = "4.6.1.0";

    private static final String TAG = "MobgiAds_MobgiInterstitial";
    // 0 init, 1 loading, 2 cached, 3 closed, 4 error
    private int mStatusCode = 0;
    /**
     * Our block id is the id used in every event forwarded to the caller and in reports, whatever
     * id the SDK passes back.
     */
    private String mOurBlockId = "";
    private String mBlockId = "";
    private InterstitialAdEventListener mAdEventListener;
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private AdxAdInterstitialSDK mAdxAdInterstitialSDK;
    private AdListener mMobgiAdListener;


    /**
     * Tags each report with this adapter's name, version and our block id, then hands it to the
     * shared ReportHelper.
     */
    private void reportEvent(String eventCode) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventCode)
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
    }


    @Override
    public int getStatusCode(String blockId) {
        // blockId is ignored here. A ready SDK cache raises the status to 2 even before
        // onCacheReady arrives, but this check never lowers it.
        if (mAdxAdInterstitialSDK != null && mAdxAdInterstitialSDK.getCacheReady()) {
            mStatusCode = 2;
        }
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public void preload(final Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener listener) {
        mBlockId = blockId;
        mOurBlockId = ourBlockId;
        mAdEventListener = listener;

        LogUtil.i(TAG, "MobgiInterstitial preload: " + appKey + " " + blockId + " " + ourBlockId);
        mStatusCode = 1;

        // The listener and SDK are created only on the first preload. Later preloads reuse them
        // and only call loadAd, so an appKey passed later is not given to init.
        if (mMobgiAdListener == null) {
            mMobgiAdListener = new AdListener();
        }

        if (mAdxAdInterstitialSDK == null) {
            mAdxAdInterstitialSDK = AdxAdInterstitialSDK.getInstance();

            mAdxAdInterstitialSDK.init(activity.getApplicationContext(), appKey, mMobgiAdListener);
        }

        mAdxAdInterstitialSDK.loadAd();
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "MobgiInterstitial show: " + blockId + " " + ourBlockId);
        mBlockId = blockId;
        mOurBlockId = ourBlockId;

        // The status and the SDK cache must both agree. For example, after onAdClose sets 3, show
        // fails until onCacheReady or getStatusCode sets 2 again.
        if (mStatusCode == 2 && mAdxAdInterstitialSDK.getCacheReady()) {
            // The SDK is shown on the main looper, so calls from other threads are posted through
            // mUiHandler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showAd(activity);
            } else {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAd(activity);
                    }
                });
            }
        } else {
            LogUtil.w(TAG, "MobGi-Adx insert ad is no ready, but call show()");
            mStatusCode = 4;
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(mOurBlockId, MobgiAdsError.SHOW_ERROR, "MobGi-Adx insert ad is no ready, but call show()");
            }
        }
    }

    /**
     * Anything the SDK throws sets status 4 and reaches the caller as SHOW_ERROR. Event "14" is
     * reported only when showAd returns normally.
     */
    private void showAd(Activity activity) {
        try {
            mAdxAdInterstitialSDK.showAd(activity, mBlockId);
            reportEvent("14");
        } catch (Throwable e) {
            e.printStackTrace();

            LogUtil.w(TAG, "MobGi-Adx insert ad show error: " + e.getMessage());
            mStatusCode = 4;
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(mOurBlockId, MobgiAdsError.SHOW_ERROR, "MobGi-Adx insert ad show error: " + e.getMessage());
            }
        }
    }


    /**
     * Receives the SDK's callbacks, replaces the SDK's block id with our block id and keeps
     * mStatusCode in step with the ad's life.
     */
    private class AdListener implements InterstitialAdEventListener {

        @Override
        public void onCacheReady(String blockID) {
            LogUtil.d(TAG, "onCacheReady : " + blockID);

            mStatusCode = 2;

            if (mAdEventListener != null) {
                mAdEventListener.onCacheReady(mOurBlockId);
            }
        }

        @Override
        public void onAdShow(String blockId, String addFrom) {
            LogUtil.d(TAG, "onAdShow : " + blockId);

            if (mAdEventListener != null) {
                // The source is always passed as "Mobgi", the same value as NAME.
                mAdEventListener.onAdShow(mOurBlockId, "Mobgi");
            }
        }

        @Override
        public void onAdFailed(String blockId, MobgiAdsError error, String reason) {
            LogUtil.d(TAG, "onAdFailed: " + blockId + ", reason= " + reason);

            mStatusCode = 4;

            if (mAdEventListener != null) {
                // Every SDK failure reaches the caller as INTERNAL_ERROR, whatever error the SDK
                // gave. Only the reason text is kept.
                mAdEventListener.onAdFailed(mOurBlockId, MobgiAdsError.INTERNAL_ERROR, reason);
            }
        }

        @Override
        public void onAdClose(String blockId) {
            LogUtil.d(TAG, "onAdClose：" + blockId);

            // After a close, status 3 makes show fail until the cache is reported ready again.
            mStatusCode = 3;

            if (mAdEventListener != null) {
                mAdEventListener.onAdClose(mOurBlockId);
            }
        }

        @Override
        public void onAdClick(String blockId) {
            LogUtil.d(TAG, "onAdClick : " + blockId);

            if (mAdEventListener != null) {
                mAdEventListener.onAdClick(mOurBlockId);
            }
        }
    }
}
