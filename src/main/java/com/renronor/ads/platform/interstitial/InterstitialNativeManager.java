/*
 * Process-wide singleton that carries an interstitial ad from the caller to
 * InterstitialNativeActivity. Each show method stores the ad bean, the listener and any fragment
 * or ad object in fields, then starts the activity with an intent extra. The activity reads that
 * state back through the getters and reports clicks, shows, closes and failures through the onAd
 * methods, which forward to the stored listener. All of this lives in shared fields, so each new
 * show call overwrites the state of the one before it.
 */
package com.renronor.ads.platform.interstitial;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.parser.NativeCustomBean;
import com.renronor.ads.listener.InterstitialAdEventListener;
import com.renronor.ads.platform.interstitialnative.InterstitialNativeActivity;

import java.lang.ref.WeakReference;

public class InterstitialNativeManager {
    private static final String TAG = "MobgiAds_" + InterstitialNativeManager.class.getSimpleName();

    private static InterstitialNativeManager sInstance;

    /**
     * Held weakly so the manager does not keep the activity alive; getActivity returns null if
     * none was set or it has been collected.
     */
    private WeakReference<Activity> cachedYSInsertActivity;

    private NativeCustomBean mNativeCustomBean;
    private Object mUpcomingTTNativeAd;
    private Fragment mShowingFragment;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    private InterstitialNativeManager() {
    }

    /**
     * The instance is created lazily on the first call, with the null check repeated inside the
     * lock so that two racing first calls build only one object.
     */
    public static InterstitialNativeManager getInstance() {
        if (null == sInstance) {
            synchronized (InterstitialNativeManager.class) {
                if (null == sInstance) {
                    sInstance = new InterstitialNativeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Any Throwable from starting the activity becomes a SHOW_ERROR for the bean's block id, so
     * mNativeCustomBean must already be set, as both callers do before calling this.
     */
    private void tryStartActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            if (mInterstitialAdEventListener != null)
                mInterstitialAdEventListener.onAdFailed(mNativeCustomBean.ourBlockId, MobgiAdsError.SHOW_ERROR, "Start InterstitialNativeActivity Error!");
        }
    }

    public Activity getActivity() {
        return cachedYSInsertActivity == null ? null : cachedYSInsertActivity.get();
    }

    public NativeCustomBean getNativeCustomBean() {
        return mNativeCustomBean;
    }

    public Fragment getShowingFragment() {
        return mShowingFragment;
    }

    public Object getTTNativeAd() {
        return mUpcomingTTNativeAd;
    }

    public void onAdClick(String ourBlockId) {
        // Each onAd method drops the event when no listener has been stored.
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(ourBlockId);
        }
    }

    public void onAdClose(String ourBlockId) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose(ourBlockId);
        }
    }

    public void onAdFailed(String ourBlockId, MobgiAdsError error, String msg) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(ourBlockId, error, msg);
        }
    }


    public void onAdShow(String ourBlockId, String platformName) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(ourBlockId, platformName);
        }
    }

    public void setActivity(Activity ysInsertActivity) {
        this.cachedYSInsertActivity = new WeakReference<>(ysInsertActivity);
    }

    public void showAd(Activity activity, NativeCustomBean nativeCustomBean, final InterstitialAdEventListener listener) {
        // Only the bean and listener are replaced here; a fragment or ad object from an earlier
        // show stays readable through the getters.
        mNativeCustomBean = nativeCustomBean;
        mInterstitialAdEventListener = listener;

        Intent intent = new Intent(activity, InterstitialNativeActivity.class);
        // This extra is false here and true in showToutiao, which tells the launched activity
        // which of the two calls started it.
        intent.putExtra("key_is_use_fragment", false);
        tryStartActivity(activity, intent);
    }

    @Deprecated
    public void showAd(Activity activity, NativeCustomBean nativeCustomBean, Object ttNativeAd, final InterstitialAdEventListener listener) {
        // A null ad is rejected before any state changes; building the failure message reads
        // nativeCustomBean, so it must not be null.
        if (null == ttNativeAd) {
            if (listener != null)
                listener.onAdFailed(nativeCustomBean.ourBlockId, MobgiAdsError.SHOW_ERROR, "Start YS_Activity Error!");
            return;
        }
        mNativeCustomBean = nativeCustomBean;
        mUpcomingTTNativeAd = ttNativeAd;
        mInterstitialAdEventListener = listener;

        try {
            Intent intent = new Intent(activity, InterstitialNativeActivity.class);
            // ttNativeAd was checked for null above, so this extra is always true.
            intent.putExtra("key_from_toutiao", mUpcomingTTNativeAd != null);
            activity.startActivity(intent);
        } catch (Throwable e) {
            if (listener != null)
                listener.onAdFailed(mNativeCustomBean.ourBlockId, MobgiAdsError.SHOW_ERROR, "Start YS_Activity Error!");
        }
    }

    public void showToutiao(Activity activity, NativeCustomBean nativeCustomBean, TemplateFragment fragment, final InterstitialAdEventListener listener) {
        mNativeCustomBean = nativeCustomBean;
        // The fragment is stored so the activity can fetch it through getShowingFragment once it
        // starts.
        mShowingFragment = fragment;
        mInterstitialAdEventListener = listener;

        Intent intent = new Intent(activity, InterstitialNativeActivity.class);
        intent.putExtra("key_is_use_fragment", true);
        tryStartActivity(activity, intent);
    }
}
