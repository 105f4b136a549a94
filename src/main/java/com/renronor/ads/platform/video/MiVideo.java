/*
 * Drives Xiaomi's Mimo rewarded-video SDK behind the BaseVideoPlatform contract. preload validates
 * the app key, activity and block id, then asks MiPluginNew to initialise the SDK; on success
 * loadAd builds a reward-video worker and starts loading, and show later plays that worker on the
 * main thread. MiAdListener turns SDK events into mStatusCode changes, ReportHelper events and
 * VideoEventListener calls. The methods share state through fields: the weak activity reference,
 * both block ids, the worker, and canReward, which show clears and onVideoComplete sets before
 * onAdDismissed reads it.
 */
package com.renronor.ads.platform.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.listener.VideoEventListener;
import com.renronor.ads.platform.core.InitCallback;
import com.renronor.ads.platform.core.LogMsgConstants;
import com.renronor.ads.platform.thirdparty.MiPluginNew;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.lang.ref.WeakReference;

/**
 * 小米视频广告
 */
public class MiVideo extends BaseVideoPlatform {

    private static final String TAG = "MobgiAds_MiVideo";
    /**
     * Set to 1 when a load starts, 2 in onAdLoaded, 3 in onVideoStart, and 4 on failed validation,
     * a thrown load or onAdFailed.
     */
    private int mStatusCode = 0;
    /**
     * Weak so the platform does not keep the activity alive; loadAd treats a cleared reference as
     * a destroyed activity.
     */
    private WeakReference<Activity> mCurrentActivity;
    private IRewardVideoAdWorker mVideoAdWorker;
    private MiAdListener mMimoVideoAdListener;
    private String mBlockId = "";
    /**
     * Assigned only in show, so until the first show, events and callbacks carry the empty string,
     * and after it they carry the last shown id.
     */
    private String mOurBlockId = "";
    private VideoEventListener mVideoEventListener;
    private boolean canReward = false;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getPlatformName() {
        return "Xiaomi";
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return MiPluginNew.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    @Override
    public void preload(Activity activity, String thirdPartyAppKey, String thirdPartyBlockId,
                        String thirdPartyAppSecret, VideoEventListener callbackListener) {

        LogUtil.i(TAG, "preload Mi Video Ad : [appKey=" + thirdPartyAppKey + ",blockId=" + thirdPartyBlockId + "]");

        // Checks run in the order appKey, activity, blockId; the first failure sets status 4 and
        // reports to the passed listener, because mVideoEventListener is not updated yet. The
        // activity is swapped before the block id check, so an empty block id still replaces it.
        if (TextUtils.isEmpty(thirdPartyAppKey)) {
            mStatusCode = 4;
            String errorMsg = LogMsgConstants.getParameterEmptyLogger("appKey");
            LogUtil.w(TAG, errorMsg);
            callbackLoadFailed(callbackListener, "", MobgiAdsError.CONFIG_ERROR, errorMsg);
            return;
        }

        if (activity == null) {
            mStatusCode = 4;
            String errorMsg = LogMsgConstants.getParameterEmptyLogger("activity");
            LogUtil.w(TAG, errorMsg);
            callbackLoadFailed(callbackListener, "", MobgiAdsError.INVALID_ARGUMENT, errorMsg);
            return;
        }

        resetCurrActivity(activity);

        if (TextUtils.isEmpty(thirdPartyBlockId)) {
            mStatusCode = 4;
            String errorMsg = LogMsgConstants.getParameterEmptyLogger("blockId");
            LogUtil.w(TAG, errorMsg);
            callbackLoadFailed(callbackListener, "", MobgiAdsError.CONFIG_ERROR, errorMsg);
            return;
        }
        mBlockId = thirdPartyBlockId;

        mVideoEventListener = callbackListener;
        // Status 1 is set before SDK init; a successful init continues into loadAd, while a failed
        // one reports through the stored listener without changing the status.
        mStatusCode = 1;

        MiPluginNew.getInstance().initSDK(activity, thirdPartyAppKey, new InitCallback() {
            @Override
            public void success() {
                loadAd();
            }

            @Override
            public void fail(Throwable tx) {
                callbackLoadFailed(mVideoEventListener, "",
                        MobgiAdsError.THIRD_PARTY_ERROR, "Mimo SDK init failed.");
            }
        });
    }

    private void loadAd() {
        if (mMimoVideoAdListener == null) {
            mMimoVideoAdListener = new MiAdListener();
        }
        if (mCurrentActivity != null && mCurrentActivity.get() != null) {
            // Reported before the worker is created, so it is sent even when creating or loading
            // the worker throws.
            reportEvent("03");
            try {
                // The worker is built from the application context rather than the activity; any
                // Throwable from creation or load becomes status 4 and a THIRD_PARTY_ERROR load
                // failure.
                mVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(mCurrentActivity.get().getApplicationContext(),
                        mBlockId, AdType.AD_REWARDED_VIDEO);
                mVideoAdWorker.setListener(mMimoVideoAdListener);
                mVideoAdWorker.load();
            } catch (Throwable tx) {
                tx.printStackTrace();
                LogUtil.w(TAG, "Mimo video ad load failed: " + tx);
                mStatusCode = 4;
                callbackLoadFailed(mVideoEventListener, "", MobgiAdsError.THIRD_PARTY_ERROR, "Third-party unknown error：" + tx);
            }
        } else {
            LogUtil.w(TAG, "Activity is destroyed.");
            mStatusCode = 4;
            callbackLoadFailed(mVideoEventListener, "", MobgiAdsError.ACTIVITY_ERROR, "Activity is destroyed.");
        }
    }

    private void resetCurrActivity(Activity activity) {
        if (mCurrentActivity != null) {
            mCurrentActivity.clear();
        }
        mCurrentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 上报打点
     *
     * @param eventType 事件类型
     */
    public void reportEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setBlockId(mOurBlockId)
                .setEventType(eventType)
                .setDspId(getPlatformName())
                .setDspVersion("20190108");
        ReportHelper.getInstance().reportVideo(builder);
    }

    @Override
    public void show(Activity activity, String thirdPartyBlockId, String ourBlockId) {
        // Cleared at every show so a completion from an earlier playback cannot count as a reward
        // in this one's onAdDismissed.
        canReward = false;

        resetCurrActivity(activity);
        mOurBlockId = ourBlockId;

        // showAd runs only on the main thread; calls from other threads are posted through
        // mMainHandler and run later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showAd();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }
    }

    private void showAd() {
        try {
            // If show comes before loadAd created a worker, mVideoAdWorker is null and the
            // exception is caught, giving a play failure and onUnlockPlatform(2); "14" is reported
            // only when show returns normally.
            mVideoAdWorker.show();
            reportEvent("14");
        } catch (Exception e) {
            e.printStackTrace();
            callbackPlayFailed(mVideoEventListener, mOurBlockId);
            if (mVideoEventListener != null) {
                mVideoEventListener.onUnlockPlatform(2);
            }
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    class MiAdListener implements MimoRewardVideoListener {

        @Override
        public void onAdDismissed() {
            LogUtil.i(TAG, "onAdDismissed");
            // "08" is sent only when onVideoComplete ran since the last show, "07" always, and the
            // same flag is passed on as the reward result.
            if (canReward) {
                reportEvent("08");
            }
            reportEvent("07");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, canReward);
            }
        }

        @Override
        public void onAdFailed(String msg) {
            LogUtil.i(TAG, "onAdFailed : " + msg);
            // A failure from the SDK, during load or later, is reported as a load failure with
            // status 4.
            mStatusCode = 4;
            callbackLoadFailed(mVideoEventListener, "", MobgiAdsError.THIRD_PARTY_ERROR, "Error msg: " + msg);
        }

        @Override
        public void onAdLoaded(int i) {
            LogUtil.i(TAG, "onAdLoaded : " + i);
            mStatusCode = 2;
            if (mVideoEventListener != null) {
                mVideoEventListener.onAdLoaded(mOurBlockId);
            }
        }

        @Override
        public void onAdPresent() {
            LogUtil.i(TAG, "onAdPresent");
        }

        @Override
        public void onAdClick() {
            LogUtil.i(TAG, "onAdClick");
            reportEvent("06");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClicked(mOurBlockId);
            }
        }

        @Override
        public void onStimulateSuccess() {
            LogUtil.i(TAG, "onStimulateSuccess");
        }

        @Override
        public void onVideoStart() {
            LogUtil.i(TAG, "onVideoStart");
            // The listener gets onVideoStarted first and then onUnlockPlatform(1).
            mStatusCode = 3;
            reportEvent("05");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, getPlatformName());
                mVideoEventListener.onUnlockPlatform(1);
            }
        }

        @Override
        public void onVideoPause() {
            LogUtil.i(TAG, "onVideoPause");
        }

        @Override
        public void onVideoComplete() {
            LogUtil.i(TAG, "onVideoComplete");
            canReward = true;
        }

    }

}
