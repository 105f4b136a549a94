/*
 * Loads the fixed native ad configuration one request at a time and passes the outcome to every
 * queued RequestCallback. loadConfig queues the caller and submits a task to a shared
 * single-thread executor. That task waits on mLoadConfigLock while a load is in flight, then does
 * one of three things: replays a finished result, refuses during a failure break, or starts a
 * ConfigManager load with this object as the callback. onComplete and onError wake the waiter,
 * update mStatus and the failure counters, and drain the queue.
 */
package com.renronor.ads.core.config;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.bean.AggregationConfigParser;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * To obtain the configuration of the advertising interface
 */
public class FixedNativeAdConfigProcessor implements RequestCallback {
    private static final String TAG = "MobgiAds_FixedNativeAdConfigProcessor";

    private static final int STATUS_CODE_IDLE = 0;
    /**
     * 广告配置信息 正在加载中
     */
    private static final int STATUS_CODE_CONFIG_LOADING = 11;
    /**
     * 广告配置信息 加载完成
     */
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;
    /**
     * 广告配置信息 加载失败
     */
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;

    /**
     * Consecutive failures that start the break; the third failure in a row records
     * mBeginOfBreakTime.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Length of the failure break: 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private static final long DURATION_BREAK_TIME = (long) 5 * 60 * 1000;

    /**
     * Static, so the load tasks of every instance run one after another on the same thread, and a
     * task blocked in wait delays all later tasks.
     */
    private static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Failures since the last success or reset; the load task compares it with MAX_RETRY_COUNT.
     */
    private volatile int mErrorNum = 0;
    private String mErrorMsg;
    /**
     * Holds one of the STATUS_CODE_* values; it is volatile because the executor task and the
     * result callbacks write it, and isReady may read it from any thread.
     */
    private volatile int mStatus = STATUS_CODE_IDLE;
    private volatile ConfigContainer mConfigContainer;

    /**
     * Monitor the load task waits on while mStatus is LOADING; releaseLock notifies it.
     */
    private final Object mLoadConfigLock = new Object();
    /**
     * Callbacks waiting for the next result; each dispatch polls the queue until it is empty, so a
     * callback is told once and then dropped.
     */
    private volatile ConcurrentLinkedQueue<RequestCallback> requestCallbackQueue;


    /**
     * Time in ms when the failure count reached MAX_RETRY_COUNT; resetFailureStatus sets it back
     * to 0.
     */
    private long mBeginOfBreakTime = 0L;
    private String adPlatformList;

    public FixedNativeAdConfigProcessor() {
        LogUtil.i(TAG, "Fixed native ads platform List : " + adPlatformList);
        requestCallbackQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Synchronized on this, like loadConfig, so no callback can be queued while the drain runs;
     * every waiting callback gets the same code and message.
     */
    private synchronized void dispatchFailureCallback(int errorCode, String errorMsg) {
        while (!requestCallbackQueue.isEmpty()) {
            RequestCallback rc = requestCallbackQueue.poll();
            if (rc != null) {
                rc.onError(errorCode, errorMsg);
            }
        }
    }

    private synchronized void dispatchSuccessCallback() {
        while (!requestCallbackQueue.isEmpty()) {
            RequestCallback rc = requestCallbackQueue.poll();
            if (rc != null) {
                rc.onComplete(mConfigContainer);
            }
        }
    }

    /**
     * Only the failure that makes the count exactly MAX_RETRY_COUNT stamps the break start, so any
     * later failure leaves that start where it is.
     */
    private synchronized void onLoadFail(String errorMsg) {
        this.mStatus = STATUS_CODE_CONFIG_LOAD_FAILED;
        this.mErrorMsg = errorMsg;
        mErrorNum++;
        if (this.mErrorNum == MAX_RETRY_COUNT) {
            mBeginOfBreakTime = System.currentTimeMillis();
        }
    }

    /**
     * Wakes the load task blocked in wait; that task re-reads mStatus and keeps waiting while it
     * is still LOADING.
     */
    private void releaseLock() {
        synchronized (mLoadConfigLock) {
            try {
                mLoadConfigLock.notifyAll();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Clears the break state so the next load goes to the network.
     */
    private synchronized void resetFailureStatus() {
        mErrorNum = 0;
        mErrorMsg = "";
        mBeginOfBreakTime = 0L;
    }

    /**
     * Null until the first effective config arrives in onComplete.
     */
    public ConfigContainer getConfig() {
        return mConfigContainer;
    }

    public boolean isReady() {
        return mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED;
    }

    public synchronized void loadConfig() {
        // Starts or joins a load without registering a callback; callbacks queued by other calls
        // still get the result.
        loadConfig((RequestCallback) null);
    }

    /**
     * 初始化流程
     * 1. 如果配置已加载完成,直接回调成功
     * 2. 如果失败次数达到上限且仍在熔断时间内,直接回调失败
     * 3. 否则调用ConfigManager的loadConfig方法从网络加载配置
     */
    public synchronized void loadConfig(RequestCallback rc) {
        LogUtil.d(TAG, "Load config for fixed native ads.");
        if (rc != null) {
            LogUtil.d(TAG, "Load config for fixed native ads 2.");
            requestCallbackQueue.add(rc);
        }

        // The queue is shared, so this task may deliver results to callbacks queued by earlier
        // calls as well.
        INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLoadConfigLock) {
                    while (mStatus == STATUS_CODE_CONFIG_LOADING) {
                        try {
                            LogUtil.d(TAG, "Blocking current thread, waiting for loading completed.");
                            // The 5000 ms timeout makes the loop re-check mStatus at least every
                            // five seconds even if no notify comes; an interrupt is printed and
                            // the wait repeats.
                            mLoadConfigLock.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A finished config is replayed to the queue without a new request.
                if (mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED) {
                    LogUtil.i(TAG, "Load config success, go back 2.");
                    dispatchSuccessCallback();
                } else {
                    //如果失败达到了一定的次数,那么就会锁住一段时间
                    if (mStatus == STATUS_CODE_CONFIG_LOAD_FAILED) {
                        if (mErrorNum >= MAX_RETRY_COUNT) {
                            long curTime = System.currentTimeMillis();
                            // Example: the break started at T; a call at T + 200000 ms fails at
                            // once with 5001 and the stored message, while one at T + 300001 ms
                            // resets the counters and loads again.
                            if (curTime - mBeginOfBreakTime <= DURATION_BREAK_TIME) {
                                dispatchFailureCallback(5001, mErrorMsg);
                                return;
                            }
                            //否则就可以再次从网络获取config
                            resetFailureStatus();
                        }
                    }
                    LogUtil.d(TAG, "Start to load network ads config.");
                    // Set before the request so tasks queued after this one block in the wait loop
                    // until a result arrives.
                    mStatus = STATUS_CODE_CONFIG_LOADING;

                    // The result comes back through onComplete or onError of this object.
                    ConfigManager.get().loadConfig(10, FixedNativeAdConfigProcessor.this);

                }
            }
        });
    }

    /**
     * 广告配置信息已经成功拉取
     */
    @Override
    public void onComplete(Object... data) {
        releaseLock();
        // data[0] must be an AggregationConfigParser.RealConfig; the container gets the same value
        // 10 that was used for the request.
        AggregationConfigParser.RealConfig realConfig = (AggregationConfigParser.RealConfig) data[0];
        ConfigContainer container = new ConfigContainer(10, realConfig);
        // A response that parses but is not effective counts as a failure, like a network error,
        // and is reported with code 5001.
        if (container.isEffective()) {
            LogUtil.d(TAG, "Load ads config successfully.");
            mStatus = STATUS_CODE_CONFIG_LOAD_COMPLETED;
            resetFailureStatus();
            mConfigContainer = container;
            LogUtil.i(TAG, "Load config success, go back.");
            dispatchSuccessCallback();
        } else {
            String failMsg = "Fail to load ads config: " + "Network access successful, but data content invalid.";
            LogUtil.w(TAG, failMsg);
            onLoadFail("Network access successful, but data content invalid.");
            dispatchFailureCallback(5001, "Network access successful, but data content invalid.");
        }
    }

    /**
     * 广告配置信息拉取失败
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        // Every error counts toward the break whatever its code; the code and message pass
        // unchanged to the waiting callbacks.
        releaseLock();
        String failMsg = "Fail to load ads config, error code is " + errorCode + ", detail message is " + errorMsg;
        LogUtil.w(TAG, failMsg);

        onLoadFail(errorMsg);
        dispatchFailureCallback(errorCode, errorMsg);
    }
}
