/*
 * Adapts a third-party interstitial ad SDK to the base interstitial platform. preload validates
 * its arguments, records the ids and listener, reports an event and asks MiPluginNew to initialize
 * the SDK. On success, loadAd creates an ad worker over the activity's decor view and loads the
 * third-party block. The inner listener turns SDK callbacks into status-code changes, event
 * reports and calls on the stored listener. show posts to the main thread and shows the worker
 * only when it is ready, so preload must succeed first.
 */
package com.renronor.ads.platform.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.listener.InterstitialAdEventListener;
import com.renronor.ads.platform.core.InitCallback;
import com.renronor.ads.platform.thirdparty.MiPluginNew;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class MiInterstitial extends BaseInsertPlatform {
    public static final String NAME = "Xiaomi";
    public static final String VERSION = "20190108";
    private static final String TAG = "MobgiAds_" + MiInterstitial.class.getSimpleName();
    /**
     * preload sets this to 1 when it starts. A loaded or ready ad sets 2, and a presented ad sets
     * 3. A failure in SDK init, load or show sets 4.
     */
    private int mStatusCode = 0;
    private MiAdListener mMiAdListener;
    private InterstitialAdEventListener mListener;
    private IAdWorker myAdWorker;
    private String mAppKey = "";
    private String mBlockId = "";
    private String mOurBlockId = "";
    /**
     * Bound to the main looper. show posts through it, so the worker is shown on the UI thread
     * whichever thread calls show.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getStatusCode(String ourBlockId) {
        try {
            // A ready worker raises the code to 2. A missing or not-ready worker leaves the last
            // stored code. An exception from isReady is printed and ignored.
            if (null != myAdWorker && myAdWorker.isReady())
                mStatusCode = 2;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return mStatusCode;
    }

    private void loadAd(Activity activity) {
        try {
            // The worker is bound to the activity's decor view, cast to ViewGroup, and to the
            // shared listener, so the SDK's callbacks reach MiAdListener.
            myAdWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(),
                    mMiAdListener, AdType.AD_INTERSTITIAL);
            myAdWorker.load(mBlockId);
        } catch (Throwable throwable) {
            LogUtil.w(TAG, "Failure to initialize Mimo ad module.");
            throwable.printStackTrace();
            mStatusCode = 4;
            if (mListener != null)
                mListener.onAdFailed(mOurBlockId, MobgiAdsError.THIRD_PARTY_ERROR, "Failed to initialize Mimo ad module.");
        }
    }

    @Override
    public boolean isSDKIncluded() {
        return MiPluginNew.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    private void reportEvent(String eventTag) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventTag)
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
    }

    @Override
    public void preload(Activity activity, String thirdAppId, String thirdBlockId, String solicitedPlatformName, String ourBlockId, InterstitialAdEventListener listener) {
        LogUtil.i(TAG, "preload xiaomi : [appKey=" + thirdAppId + ",blockId=" + thirdBlockId + ",ourBlockId=" + ourBlockId + "]");
        // The checks run in this order: our block id, app key, third-party block id, then
        // activity. || stops at the first failure, so validation reports at most one failure to
        // the listener.
        boolean cannotPreload = checkStringEmpty(listener, ourBlockId, PARAM_CODE_OUR_BLOCK_ID, ourBlockId)
                || checkStringEmpty(listener, ourBlockId, PARAM_CODE_APPKEY, thirdAppId)
                || checkStringEmpty(listener, ourBlockId, PARAM_CODE_THIRD_BLOCK_ID, thirdBlockId)
                || isActivityNull(listener, ourBlockId, activity);
        if (cannotPreload)
            return;
        // These fields are written only after validation passes, so a rejected call keeps the
        // previous ids and listener.
        mAppKey = thirdAppId;
        mBlockId = thirdBlockId;
        mOurBlockId = ourBlockId;
        mListener = listener;
        // The SDK listener is created once and reused by later preloads.
        if (null == mMiAdListener)
            mMiAdListener = new MiAdListener();
        mStatusCode = 1;
        reportEvent("03");
        // The ad is loaded only from the success callback, using the activity that was passed to
        // this preload. An init failure sets status 4 and reports THIRD_PARTY_ERROR.
        MiPluginNew.getInstance().initSDK(activity.getApplicationContext(), mAppKey, new InitCallback() {
            @Override
            public void success() {
                LogUtil.d(TAG, "Mimo SDK init success, load ad.");
                loadAd(activity);
            }

            @Override
            public void fail(Throwable exception) {
                mStatusCode = 4;
                if (mListener != null)
                    mListener.onAdFailed(mOurBlockId, MobgiAdsError.THIRD_PARTY_ERROR, "Failed to initialize third-party ad SDK.");
            }
        });
    }

    @Override
    public void show(Activity activity, String showRealNameType, String ourBlockId) {
        // The block id is replaced before the post, so the show report and later callbacks use the
        // id given here.
        this.mOurBlockId = ourBlockId;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If preload never reached loadAd the worker is null. In that case, or when
                    // the worker is not ready, the listener gets SHOW_ERROR and status becomes 4
                    // instead of the ad being shown.
                    if (myAdWorker != null && myAdWorker.isReady()) {
                        myAdWorker.show();
                        reportEvent("14");
                    } else {
                        LogUtil.e(TAG, "Mimo insert ad not ready but invoke show method.");
                        mStatusCode = 4;
                        if (mListener != null)
                            mListener.onAdFailed(mOurBlockId, MobgiAdsError.SHOW_ERROR, "Mimo insert ad not ready but invoke show method.");
                    }
                } catch (Throwable throwable) {
                    LogUtil.e(TAG, "Mimo insert ad show error: " + throwable.getMessage());
                    throwable.printStackTrace();
                    mStatusCode = 4;
                    if (mListener != null)
                        mListener.onAdFailed(mOurBlockId, MobgiAdsError.SHOW_ERROR, "Mimo insert ad show error: " + throwable.getMessage());
                }
            }
        });

    }

    /**
     * Forwards SDK callbacks to the stored listener. It reads the adapter's current block id and
     * listener when each callback runs, not when the listener was created.
     */
    private class MiAdListener implements MimoAdListener {

        @Override
        public void onAdClick() {
            LogUtil.d(TAG, "Mimo insert ad is clicked.");
            reportEvent("06");
            if (mListener != null)
                mListener.onAdClick(mOurBlockId);
        }

        @Override
        public void onAdDismissed() {
            LogUtil.d(TAG, "Mimo insert ad is dismissed.");
            reportEvent("07");
            // The worker is recycled after dismissal. An exception from recycle is only printed,
            // so onAdClose is still delivered.
            try {
                if (myAdWorker != null)
                    myAdWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != mListener)
                mListener.onAdClose(mOurBlockId);
        }

        @Override
        public void onAdFailed(String error) {
            LogUtil.e(TAG, "Mimo insert ad failed, error msg is " + error);
            mStatusCode = 4;
            if (mListener != null)
                mListener.onAdFailed(mOurBlockId, MobgiAdsError.INTERNAL_ERROR, "Mimo insert ad failed, error msg is " + error);
        }

        @Override
        public void onAdLoaded(int loadedCount) {
            LogUtil.d(TAG, "Third-party insert ad load successfully.");
            mStatusCode = 2;
            reportEvent("04");
            if (null != mListener)
                mListener.onCacheReady(mOurBlockId);
        }

        @Override
        public void onAdPresent() {
            LogUtil.d(TAG, "Mimo insert ad is showing.");
            mStatusCode = 3;
            reportEvent("05");
            if (null != mListener) {
                mListener.onAdShow(mOurBlockId, NAME);
            }
        }

        @Override
        public void onStimulateSuccess() {
        }
    }
}
