/*
 * Shared base for interstitial platform adapters: it holds the credentials and price level given
 * to init and gives subclasses validation helpers. checkStringEmpty maps a parameter code to a
 * name and an error kind, and when the value is empty it reports that failure to the listener.
 * isActivityNull does the same for a missing activity. Both return true when the caller should
 * stop, so a subclass can chain them with || and go on only when every check returns false.
 * Subclasses supply the status code, preload and show.
 */
package com.renronor.ads.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.inteface.InterstitialPlatformInterface;
import com.renronor.ads.listener.InterstitialAdEventListener;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.LogMsgConstants;

/**
 * 合作联盟—插屏广告基础对象
 */
public abstract class BaseInsertPlatform implements InterstitialPlatformInterface, IPlatform {

    /**
     * Parameter codes accepted by checkStringEmpty. Each code picks the name used in the log
     * message and the error kind reported.
     */
    public static final int PARAM_CODE_APPKEY = 1;
    public static final int PARAM_CODE_OUR_BLOCK_ID = 2;
    public static final int PARAM_CODE_THIRD_BLOCK_ID = 3;
    public static final int PARAM_CODE_APPSERCT = 4;
    protected String appKey;
    protected String appSecret;
    /**
     * Set by init. It is volatile so a write on one thread is seen by reads on another.
     */
    volatile boolean isInitialized;
    //第三方平台 ad block
    protected String thirdPartyBlockId;
    protected int platformPriceLevel;

    /**
     * With no listener the failure is dropped without any other signal.
     */
    private void callbackFailed(InterstitialAdEventListener adEventListener, String ourBlockId, MobgiAdsError error, String logger) {
        if (adEventListener != null)
            adEventListener.onAdFailed(ourBlockId, error, logger);
    }

    protected boolean checkStringEmpty(InterstitialAdEventListener adEventListener, String ourBlockId, int paramCode, String paramValue) {
        String paramTag;
        MobgiAdsError error;
        // Example: PARAM_CODE_OUR_BLOCK_ID gives the tag ourBlockId and INVALID_ARGUMENT, and the
        // other three known codes give CONFIG_ERROR. An unlisted code such as 0 falls through to
        // unknown with INTERNAL_ERROR.
        switch (paramCode) {
            case PARAM_CODE_APPKEY:
                paramTag = "appKey";
                error = MobgiAdsError.CONFIG_ERROR;
                break;
            case PARAM_CODE_OUR_BLOCK_ID:
                paramTag = "ourBlockId";
                error = MobgiAdsError.INVALID_ARGUMENT;
                break;
            case PARAM_CODE_THIRD_BLOCK_ID:
                paramTag = "thirdBlockId";
                error = MobgiAdsError.CONFIG_ERROR;
                break;
            case PARAM_CODE_APPSERCT:
                paramTag = "appSecret";
                error = MobgiAdsError.CONFIG_ERROR;
                break;
            default:
                paramTag = "unknown";
                error = MobgiAdsError.INTERNAL_ERROR;
                break;
        }
        // Only a null or empty value sends the failure callback and returns true, so the mapping
        // above is used only in that case.
        if (TextUtils.isEmpty(paramValue)) {
            String emptyLogger = LogMsgConstants.getParameterEmptyLogger(paramTag);
            callbackFailed(adEventListener, ourBlockId, error, emptyLogger);
            return true;
        }
        return false;
    }

    @Override
    public String getId() {
        // The id is the object's hash code as a decimal string, so a hash of 12345 gives "12345".
        return hashCode() + "";
    }

    @Override
    public abstract int getStatusCode(String ourBlockId);

    /**
     * @param appKey          广告平台API-KEY
     * @param appSecret       数字签名秘钥
     * @param blockId         广告平台Placement-ID
     * @param priceLevel      广告源优先级
     */
    public void init(String appKey, String appSecret, String blockId, int priceLevel) {
        // Stores the values exactly as given and does not validate them. preload checks its own
        // arguments separately.
        this.appKey = appKey;
        this.thirdPartyBlockId = blockId;
        this.appSecret = appSecret;
        this.platformPriceLevel = priceLevel;
        isInitialized = true;
    }

    protected boolean isActivityNull(InterstitialAdEventListener adEventListener, String ourBlockId, Activity activity) {
        // A null activity is reported as INVALID_ARGUMENT, and the method returns true so the
        // caller stops.
        if (activity == null) {
            String emptyLogger = LogMsgConstants.getParameterEmptyLogger("activity");
            callbackFailed(adEventListener, ourBlockId, MobgiAdsError.INVALID_ARGUMENT, emptyLogger);
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public abstract void preload(Activity activity, String appKey, String thirdBlockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener);

    @Override
    public abstract void show(Activity activity, String showRealNameType, String ourBlockId);
}
