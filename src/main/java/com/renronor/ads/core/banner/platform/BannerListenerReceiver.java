/*
 * Turns platform status events into callbacks on the app's banner listeners. The constructor
 * subscribes to the shared PlatformStatusListener, and the class then keeps two maps: load
 * receivers keyed by our block id and show receivers keyed by platform id. Load codes 11 and 12 go
 * to the block's LoadReceiver, which reports a single success or a single failure once as many
 * platforms as were started have failed. Show codes 13 to 16 go to the ShowReceiver registered for
 * that platform. A receiver must be registered before its events arrive, or the event is only
 * logged.
 */
package com.renronor.ads.core.banner.platform;

import com.renronor.ads.MobgiBannerAd;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.platform.core.PlatformStatusListener;

import java.util.HashMap;
import java.util.Map;

public class BannerListenerReceiver implements PlatformStatusListener.IReceiver {
    private static final String TAG = "MobgiAds_BannerListenerReceiver";
    /**
     * Keyed by our block id; registering again for the same block replaces the receiver, which
     * also resets its success flag and failure count.
     */
    private Map<String, LoadReceiver> mOurBlockIdToReceiver;
    /**
     * Keyed by platform id, not block id, so a platform holds one show listener at a time and the
     * latest registerShowReceiver call wins.
     */
    private Map<String, ShowReceiver> mPlatformIdToReceiver;
    private String mShowingOurBlockId;

    public BannerListenerReceiver() {
        this.mOurBlockIdToReceiver = new HashMap();
        this.mPlatformIdToReceiver = new HashMap();
        this.mShowingOurBlockId = "";
        PlatformStatusListener.get().subscribe(this);
    }

    public void receiveLoadStatus(PlatformStatusListener.StatusBean bean) {
        // A missing receiver is logged but not fatal; each branch below checks for null before
        // calling it.
        LoadReceiver receiver = (LoadReceiver) this.mOurBlockIdToReceiver.get(bean.getOurBlockId());
        if (receiver == null) {
            LogUtil.d("MobgiAds_BannerListenerReceiver", bean.getOurBlockId() + " no set loadReceiver");
        }

        // Only codes 11 and 12 are acted on here; any other code, such as 10, falls to the default
        // branch and is ignored.
        switch (bean.getLifeCode()) {
            case 11:
                if (receiver != null) {
                    receiver.receiveSuccess();
                }
                break;
            case 12:
                if (receiver != null) {
                    receiver.receiveFail();
                }
                break;
            default:
                break;
        }

    }

    public void receiveShowStatus(PlatformStatusListener.StatusBean bean) {
        // Show receivers are looked up by platform id, so the event's block id plays no part in
        // choosing the listener.
        ShowReceiver receiver = this.mPlatformIdToReceiver.get(bean.getPlatformId());
        if (receiver == null) {
            LogUtil.d("MobgiAds_BannerListenerReceiver", bean.getOurBlockId() + " no set showReceiver");
        }

        switch (bean.getLifeCode()) {
            case 13:
                if (receiver != null) {
                    receiver.receiveDisplaySuccessful();
                }
                break;
            case 14:
                if (receiver != null) {
                    receiver.receiveDisplayFailed(bean.getMsg());
                }
                break;
            case 15:
                if (receiver != null) {
                    receiver.receiveClick();
                }
                break;
            case 16:
                if (receiver != null) {
                    receiver.receiveDismiss();
                }
                break;
            default:
        }

    }

    /**
     * failedLimit is the number of platforms started for this load, so the block fails only after
     * that many failures; a limit of 0 or less makes the first failure final, since 1 >= 0.
     */
    public void registerLoadReceiver(String ourBlockId, MobgiBannerAd.AdLoadListener l, int failedLimit) {
        this.mOurBlockIdToReceiver.put(ourBlockId, new LoadReceiver(ourBlockId, l, failedLimit));
    }

    public void registerShowReceiver(String platformId, String ourBlockId, MobgiBannerAd.AdInteractionListener l) {
        this.mPlatformIdToReceiver.put(platformId, new ShowReceiver(ourBlockId, l));
    }

    private class LoadReceiver {
        private String ourBlockId;
        private MobgiBannerAd.AdLoadListener mListener;
        /**
         * These two flags make each outcome one-shot: onAdLoaded and onAdLoadFailed are each
         * delivered at most once per registered receiver.
         */
        private boolean isSuccessful;
        private boolean isFailed;
        private int failed;
        private int maxFailed;

        LoadReceiver(String ourBlockId, MobgiBannerAd.AdLoadListener l, int maxFailed) {
            this.isSuccessful = false;
            this.isFailed = false;
            this.failed = 0;
            this.ourBlockId = ourBlockId;
            this.mListener = l;
            this.maxFailed = maxFailed;
        }

        /**
         * Example with maxFailed 3: the first two failures only raise the count, and the third
         * sets isFailed and reports code 1001. Failures arriving after any success are dropped.
         */
        void receiveFail() {
            if (!this.isSuccessful && !this.isFailed) {
                ++this.failed;
                if (this.failed >= this.maxFailed) {
                    this.isFailed = true;
                    LogUtil.w("MobgiAds_BannerListenerReceiver", "All of platforms load failed [blockId = " + this.ourBlockId + "]");
                    if (this.mListener != null) {
                        this.mListener.onAdLoadFailed(this.ourBlockId, 1001, "No AD ready.");
                    }
                }

            }
        }

        /**
         * The first success is reported no matter how many platforms failed before it; successes
         * from the remaining platforms are ignored.
         */
        void receiveSuccess() {
            if (!this.isSuccessful) {
                this.isSuccessful = true;
                LogUtil.i("MobgiAds_BannerListenerReceiver", "[blockId = " + this.ourBlockId + "] load successful!");
                if (this.mListener != null) {
                    this.mListener.onAdLoaded(this.ourBlockId);
                }

            }
        }
    }

    private class ShowReceiver {
        private String ourBlockId;
        private MobgiBannerAd.AdInteractionListener mListener;

        ShowReceiver(String ourBlockId, MobgiBannerAd.AdInteractionListener l) {
            this.ourBlockId = ourBlockId;
            this.mListener = l;
        }

        void receiveClick() {
            if (this.mListener != null) {
                this.mListener.onAdClicked(this.ourBlockId);
            }

        }

        void receiveDismiss() {
            if (this.mListener != null) {
                this.mListener.onAdClose(this.ourBlockId);
            }

        }

        /**
         * The platform's message is logged and appended to the listener's error text, which is
         * sent with code 1002.
         */
        void receiveDisplayFailed(String msg) {
            LogUtil.w("MobgiAds_BannerListenerReceiver", "[blockId = " + this.ourBlockId + "] show failed! error : " + msg);
            if (this.mListener != null) {
                this.mListener.onAdError(this.ourBlockId, 1002, "Ad show failed.because " + msg);
            }

        }

        void receiveDisplaySuccessful() {
            LogUtil.i("MobgiAds_BannerListenerReceiver", "[blockId = " + this.ourBlockId + "] show successful!");
            if (this.mListener != null) {
                this.mListener.onAdDisplay(this.ourBlockId);
            }

        }
    }
}
