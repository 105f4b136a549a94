/*
 * Holds the shared configuration and callback helpers for video ad platforms, while subclasses
 * supply loading, showing, status and naming. init copies the keys, block id and price level into
 * protected fields and then raises isInitialized. The callback helpers reach a VideoEventListener
 * only when it is non-null, so subclasses can pass whatever listener they hold.
 */
package com.renronor.ads.platform.video;

import android.app.Activity;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.listener.VideoEventListener;
import com.renronor.ads.platform.core.IPlatform;

public abstract class BaseVideoPlatform implements IPlatform {

    private static final String TAG = "MobgiAds_" + BaseVideoPlatform.class.getSimpleName();

    protected String appKey;

    protected String appSecret;

    protected String thirdPartyBlockId;

    protected int platformPriceLevel;

    /**
     * Written last in init and volatile, so a thread that reads it as true also sees the fields
     * assigned just before it.
     */
    volatile boolean isInitialized;

    public abstract void preload(Activity activity, String thirdPartyAppKey, String thirdPartyBlockId, String thirdPartyAppSecret, VideoEventListener callbackListener);

    /**
     * @param ourBlockId ： 这个blockId是mobgi广告平台自己的blockId,
     */
    public abstract void show(Activity activity, String thirdPartyBlockId, String ourBlockId);

    protected void callbackLoadFailed(VideoEventListener listener, String duringMs, MobgiAdsError error, String errorMsg) {
        if (null != listener) {
            listener.onAdLoadFailed(duringMs, error, errorMsg);
        }
    }

    protected void callbackPlayFailed(VideoEventListener listener, String mobgiVideoBlockId) {
        if (null != listener) {
            listener.onPlayFailed(mobgiVideoBlockId);
        }
    }

    /**
     * Only the block id reaches the listener; error and errorMsg are accepted but not passed on.
     */
    protected void callbackPlayFailed(VideoEventListener listener, String mobgiVideoBlockId,
                                      MobgiAdsError error, String errorMsg) {
        if (listener != null) {
            listener.onPlayFailed(mobgiVideoBlockId);
        }
    }

    public abstract int getStatusCode();

    public void init(String appKey,
                     String appSecret,
                     String blockId,
                     int platformPriceLevel) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.thirdPartyBlockId = blockId;
        this.platformPriceLevel = platformPriceLevel;
        this.isInitialized = true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public abstract String[] requiredPermission();

    @Override
    public String getId() {
        // Built from hashCode, so unless a subclass overrides hashCode the id follows object
        // identity and differs between instances.
        return "" + hashCode();
    }

    public abstract String getPlatformName();

    public boolean checkEnv() {
        // Probes for a Google Play services class by reflection; if loading it throws, a warning
        // is logged and the platform is reported unusable. With the default dependOnGoogleService
        // of false, the check always passes.
        if (dependOnGoogleService()) {
            try {
                Class.forName("com.google.android.gms.common.api.GoogleApi");
            } catch (Exception e) {
                LogUtil.w(TAG, getClass() + " require google service "  +
                        ",but don't contain google service");
                return false;
            }
        }

        return true;
    }

    public boolean dependOnGoogleService() {
        return false;
    }

}
