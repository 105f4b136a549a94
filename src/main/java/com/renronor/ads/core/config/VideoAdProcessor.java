/*
 * Loads the video ad configuration through ConfigManager, then checks video blocks against their
 * show cap and rate. loadConfig queues a task on one background thread. The task starts a load,
 * waits up to 10 seconds on a latch that onComplete or onError releases, and passes the result to
 * the caller based on the shared mStatus. After a load completes, later calls get the cached
 * container without a new load. The block checks read that container and return false until it
 * exists.
 */
package com.renronor.ads.core.config;

import android.text.TextUtils;

import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.helper.ShowLimitHelper;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoAdProcessor implements RequestCallback {
    private static final String TAG = "MobgiAds_VideoAdProcessor";
    /**
     * Written by the loader thread and by the ConfigManager callbacks, and read by the waiting
     * thread; volatile so each side sees the other's updates.
     */
    private volatile int mStatus;
    private ConfigContainer mVideoConfigContainer;
    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_CONFIG_LOADING = 11;
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;
    /**
     * Replaced on each new load; the callbacks count it down to wake the waiting task.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * A single thread, so loads run one at a time, and a second loadConfig waits in the queue
     * until the first has its result or times out.
     */
    private static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();
    private int errorCode;
    private String errorMessage;

    private VideoAdProcessor() {
        mStatus = STATUS_CODE_IDLE;
    }

    /**
     * Holder-class singleton: the instance is created when Singleton is first used, under the
     * JVM's class initialization lock.
     */
    public static VideoAdProcessor getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Passes when nextInt(100) is below rate * 100: 0.25 passes on 0..24, truncation makes 0.259
     * act as 25, rates at or below 0 never pass and rates above 1 always do.
     */
    private static boolean random(double rate) {
        if (rate == 1) {
            return true;
        }
        if (rate <=0 && rate >1) {
            return false;
        }

        int percent = (int) (  rate *100);
        int random = new Random().nextInt(100);
        return !(random >= percent);
    }

    /**
     * Reports only an event type, with no block id.
     */
    private void reportEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType);
        ReportHelper.getInstance().reportVideo(builder);
    }

    public boolean impressionLimitNew(String blockId) {
        boolean result = false;
        // An empty id, a container that is not loaded yet or an unknown block gives false.
        if (TextUtils.isEmpty(blockId) || mVideoConfigContainer == null ||
                mVideoConfigContainer.getBlockConfigById(blockId) == null) {
            LogUtil.e(TAG, "The block ID("+ blockId + ") does not match or not exist.");
        } else {
            ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
            LogUtil.d(TAG , "showLimit-->" + showLimit);
            AppBlockConfig config = mVideoConfigContainer.getBlockConfigById(blockId);
            LogUtil.i(TAG, "This block impressions: " + showLimit.getImpression() +
                    ", display limit：" + config.getShowLimit());
            // A cap of 0 means unlimited; with a cap of 3, 2 impressions give true and 3 give
            // false.
            result = config.getShowLimit() == 0 ||
                    showLimit.getImpression() < config.getShowLimit();
        }
        return result;
    }

    private static final class Singleton {
        private static final VideoAdProcessor INSTANCE = new VideoAdProcessor();
    }

    /**
     * Unlike the native check, a failed draw is only logged, not reported.
     */
    public boolean judgeBlockIsAllowNew(String blockId) {
        if (!TextUtils.isEmpty(blockId) && mVideoConfigContainer != null &&
                mVideoConfigContainer.getBlockConfigById(blockId) != null) {
            AppBlockConfig config = mVideoConfigContainer.getBlockConfigById(blockId);
            if (!TextUtils.isEmpty(config.getBlockId())) {
                if (random(config.getRate())) {
                    return true;
                }

                LogUtil.w(TAG, "The position[" + blockId + "] is not hit in probability check.");
            }
        } else {
            LogUtil.w(TAG, "The position[" + blockId + "]'s block info is empty in probability check.");
        }
        return false;
    }

    /**
     * synchronized covers only the submission; the real work runs later on INIT_EXECUTOR.
     */
    public synchronized void loadConfig(final RequestCallback callback) {
        INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "[type=1] Start a new load config process...");
                // A completed load with a container is reused: the callback gets it at once and
                // nothing is reloaded.
                if (mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED && mVideoConfigContainer != null) {
                    // A null callback ends the task here; in the load branch below, the load still
                    // runs and only the delivery of its result is skipped.
                    if (callback == null) return;
                    callback.onComplete(mVideoConfigContainer);
                } else {
                    mStatus = STATUS_CODE_CONFIG_LOADING;
                    // A new latch for each load, made before the request so the callbacks have one
                    // to release.
                    mCountDownLatch = new CountDownLatch(1);
                    reportEvent("01");
                    // This object is passed as the callback, so its onComplete or onError sets
                    // mStatus for the check after the wait.
                    ConfigManager.get().loadConfig(1, false, VideoAdProcessor.this);
                    long t = System.currentTimeMillis();
                    // wait for onComplete/onError, at most 10 seconds
                    try {
                        // Waits at most 10 seconds; an interrupt is only printed, and the status
                        // check below still decides the result.
                        mCountDownLatch.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    t = System.currentTimeMillis() - t;
                    LogUtil.d("加载视频配置等待时间: " + t + " ms.");
                    if (mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED) {
                        if (callback == null) return;

                        callback.onComplete(mVideoConfigContainer);
                    } else if (mStatus == STATUS_CODE_CONFIG_LOAD_FAILED) {
                        if (callback == null) return;

                        callback.onError(errorCode, errorMessage);
                    } else if (mStatus == STATUS_CODE_CONFIG_LOADING) {
                        // A status still at loading after the wait means neither callback came in
                        // time, so the caller gets error 5004.
                        if (callback == null) return;

                        callback.onError(5004, "Load config timeout.");
                    }
                }
            }
        });
    }

    @Override
    public void onComplete(Object... params) {
        // params[0] must be a RealConfig; any other type throws ClassCastException.
        AggregationConfigParser.RealConfig realConfig = (AggregationConfigParser.RealConfig) params[0];
        ConfigContainer container = new ConfigContainer(1, realConfig);
        // An invalid container is turned into error 5001, so the waiting task sees a failure, not
        // a timeout.
        if (container.isEffective()) {
            LogUtil.d(TAG, "Load ads config successfully.");
            // The container is stored before the volatile status becomes completed, so a reader
            // that sees completed also sees the container.
            mVideoConfigContainer = container;
            reportEvent("02");
            // The status change and countdown use the same lock as onError, so the two callbacks
            // cannot interleave their updates.
            synchronized (VideoAdProcessor.this) {
                mStatus = STATUS_CODE_CONFIG_LOAD_COMPLETED;
                if (mCountDownLatch != null) {
                    mCountDownLatch.countDown();
                }
            }

        } else {
            onError(5001, "Network access successful, but data content invalid.");
        }
    }

    @Override
    public void onError(int errCode, String errMessage) {
        LogUtil.w(TAG, "Fail to load ads config: ErrorCode=" + errCode + ", ErrorMessage=" + errMessage);
        synchronized (VideoAdProcessor.this) {
            // Code and message are stored under the lock before the status, so the waiting task
            // reads both from the same failure.
            this.errorCode = errCode;
            this.errorMessage = errMessage;
            mStatus = STATUS_CODE_CONFIG_LOAD_FAILED;
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
        }
    }
}
