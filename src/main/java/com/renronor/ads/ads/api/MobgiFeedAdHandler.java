/*
 * Entry point for feed ads. create returns null for a null context. Otherwise the constructor logs
 * and initializes FeedAdStrategy only when the SDK is ready. loadAd checks readiness again on each
 * call rather than relying on the constructor, then checks params before handing the request and
 * listener to FeedAdStrategy.
 */
package com.renronor.ads.ads.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renronor.ads.MobgiAds;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.strategy.FeedAdStrategy;

/**
 * 信息流对外主方法
 */
public class MobgiFeedAdHandler {

    private static final String TAG = "MobgiAds_MobgiFeedAdHandler";

    private MobgiFeedAdHandler(Context context) {
        LogUtil.i(TAG, "version:4.6.1.0 productName:MobgiFeedAd");
        LogUtil.i(TAG, "----------MobgiFeedAd INIT----------");
        if (MobgiAds.isSdkReady()) {
            FeedAdStrategy.getInstance().init(context);
        } else {
            LogUtil.w(TAG, "MobgiAds(SDK) initialize failed.");
            Log.e("tag_mobgi", "MobgiAds(SDK) initialize failed.");
        }
    }

    /**
     * Constructs a <code>MobgiFeedAdHandler</code> with the given {@link Context}
     */
    public static MobgiFeedAdHandler create(Context context) {
        if (context == null) {
            return null;
        }
        return new MobgiFeedAdHandler(context);
    }

    /**
     * Loads feed ads with the given {@link FeedAdParams}
     */
    public void loadAd(FeedAdParams params, FeedAdLoadListener adLoadListener) {
        if (MobgiAds.isSdkReady()) {
            // A missing params object or empty block id reports 4001, and an SDK that is not ready
            // reports 2002, the same codes the express ad loader uses. A null listener only
            // suppresses the report.
            if (params == null || TextUtils.isEmpty(params.getBlockId())) {
                Log.e("tag_mobgi", "Fail to load ads, the params is invalid.");
                if (adLoadListener != null) {
                    adLoadListener.onAdError(4001, "Invalid arguments.");
                }
                return;
            }
            // The listener is passed on without a null check here.
            FeedAdStrategy.getInstance().loadAd(params, adLoadListener);
        } else {
            LogUtil.w(TAG, "MobgiAds(SDK) initialize failed.");
            if (adLoadListener != null) {
                adLoadListener.onAdError(2002, "MobgiAds(SDK) initialize failed.");
            }
        }
    }
}
