/*
 * Helpers shared by fixed-template native ad data: listener callbacks are routed to the main
 * thread, and a third-party wrapper container, recognised by class name through reflection, can be
 * stripped so the inner ad view sits directly in the caller's container.
 */
package com.renronor.ads.platform.nativead;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renronor.ads.ads.api.AdError;
import com.renronor.ads.ads.api.FixedNativeAdData;
import com.renronor.ads.ads.api.MobgiFixedNativeAd;
import com.renronor.ads.common.utils.LogUtil;

/**
 * 固定模板原生广告数据
 */
abstract class AbstractFixedNativeAdData implements FixedNativeAdData {
    private static final String CLASS_NAME_GDT_AD_CONTAINER =
            "com.qq.e.ads.nativ.widget.NativeAdContainer";

    /**
     * 主线程 Handler，用于在UI线程中执行回调
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 广告曝光后的回调
     */
    static void callShowAdCallback(final MobgiFixedNativeAd.NativeAdInteractionListener listener) {
        // The null check runs inside the runnable, so a null listener is a silent no-op on
        // whichever thread the runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }
    /**
     * 广告点击后的回调
     */
    static void callClickAdCallback(final MobgiFixedNativeAd.NativeAdInteractionListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }
    /**
     * 失败回调
     */
    static void callErrorCallback(final MobgiFixedNativeAd.NativeAdInteractionListener listener,
            final AdError adError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(adError);
                }
            }
        });
    }

    static boolean checkRemoveGDTView(ViewGroup adContainer) {
        try {
            View subView = adContainer.getChildAt(0);
            // Only the first child is inspected; when it is not the wrapper class nothing changes
            // and the method returns true.
            if (AbstractFixedNativeAdData.isGDTADContainer(subView)) {
                LogUtil.d("子视图是GDTADContainer, 需要移除...");
                ViewGroup nativeAdContainer = (ViewGroup) subView;
                View nativeAdView = nativeAdContainer.getChildAt(0);
                ((ViewGroup) subView).removeAllViews();
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // False means an exception stopped the unwrap, for example a null adContainer; the
            // container may already be partly changed.
            return false;
        }
        return true;
    }

    static boolean isGDTADContainer(View subView) {
        Class adViewContainer = null;
        try {
            // Looked up on every call; when the class is not on the classpath the lookup fails and
            // the method returns false.
            adViewContainer = Class.forName(CLASS_NAME_GDT_AD_CONTAINER);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (adViewContainer == null || subView == null) {
            return false;
        }

        // The comparison is exact, so subclasses of the wrapper class are not matched.
        return adViewContainer.equals(subView.getClass());
    }

    static void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once, before the caller returns; on any other
        // thread it is queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }
}
