/*
 * Receives the events of one plugin native ad on behalf of a SliderContainer. Click, close,
 * impression, stimulate and other events go to the container's adListener when one is set, passing
 * the container's nativeAd rather than the plugin ad. Load results drive the rotation: a failure
 * destroys the ad and reschedules the refresh, and a success hands the ad's view to the
 * container's UI runnable on the main thread.
 */
package com.miui.zeus.mimo.sdk.slider;

import android.view.View;

import com.miui.zeus.utils.GlobalHolder;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoNativeAdListener;

final class AdListener implements IPluginMimoNativeAdListener
        {
private SliderContainer outer;
private IPluginMimoNativeAd ad;

    AdListener(SliderContainer outer, IPluginMimoNativeAd ad)
            {
        this.outer = outer;
        this.ad = ad;
        }

    @Override
    public void onAdClicked() throws Exception
            {
            if (outer.adListener != null)
                {
                outer.adListener.onAdClicked(outer.nativeAd);
                }
        }

    @Override
    public void onAdClosed() throws Exception
            {
            if (outer.adListener != null)
                {
                outer.adListener.onAdClosed(outer.nativeAd);
                }
        }

    @Override
    public void onAdImpressed() throws Exception
            {
            if (outer.adListener != null)
                {
                outer.adListener.onAdImpressed(outer.nativeAd);
                }
        }

    @Override
    public void onAdLoadFailed() throws Exception
            {
        // Pending refresh and UI work is cleared first so only one refresh is queued after
        // refreshInterval; the failed ad is destroyed because it will not be shown.
        outer.handler.removeCallbacks(outer.refreshRunnable);
        GlobalHolder.getMainHandler().removeCallbacks(outer.uiRunnable);
        ad.destroy();
        outer.handler.postDelayed(outer.refreshRunnable, outer.refreshInterval);
        }

    @Override
    public void onAdLoadSucceeded() throws Exception
            {
        // The shorter overloads fill in adType 1 and then a null assetId, so every success ends in
        // the three-argument version.
        onAdLoadSucceeded(1);
        }

    @Override
    public void onAdLoadSucceeded(int adType) throws Exception
            {
        onAdLoadSucceeded(adType, null);
        }

    @Override
    public void onAdLoadSucceeded(int adType, String assetId) throws Exception
            {
        outer.handler.removeCallbacks(outer.refreshRunnable);
        GlobalHolder.getMainHandler().removeCallbacks(outer.uiRunnable);
        View childView = ad.getView(null, 0, null);
        // A missing view is handled like a load failure: the ad is destroyed and a retry is queued
        // after refreshInterval.
        if (childView == null)
                {
                ad.destroy();
                outer.handler.postDelayed(outer.refreshRunnable, outer.refreshInterval);
                return;
                }
        // The ad is kept as nextAd, and its view is given to uiRunnable, which is posted to the
        // main handler so the view change runs on the UI thread.
        outer.nextAd = ad;
        outer.uiRunnable.setView(childView);//更新UI
        GlobalHolder.getMainHandler().post(outer.uiRunnable);
        }

    @Override
    public void onOtherEvent(int eventType) throws Exception
            {
            if (outer.adListener != null)
                {
                outer.adListener.onOtherEvent(eventType);
                }
        }

    @Override
    public void onnStimulateSuccess() throws Exception
            {
            if (outer.adListener != null)
                {
                outer.adListener.onStimulateSuccess(outer.nativeAd);
                }
        }
        }
