/*
 * Loads express native ad configuration through ConfigManager and hands the result to callers
 * registered as RequestCallback. Each loadConfig call queues its callback and submits a task to
 * one shared worker thread. That task waits while another load is in progress, reuses a completed
 * config, or starts a new request. ConfigManager reports back through onComplete or onError, which
 * update the shared status and failure count, wake the waiting task and drain the callback queue.
 * After three failures, further requests are refused for a break period.
 */
package com.renronor.ads.core.config;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.bean.AggregationConfigParser;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description: 模板广告（原生模板）配置加载请求方(外部使用的配置加载类)
 */
public class ExpressNativeAdConfigProcessor implements RequestCallback {

    private static final String TAG = "MobgiAds_ExpressNativeAdConfigProcessor";
    /**
     * Length of the break in milliseconds (5 minutes), counted from the third failure.
     */
    private static final long DURATION_BREAK_TIME = 300000L;
    private static final int MAX_RETRY_COUNT = 3;

    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_CONFIG_LOADING = 11;
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;

    private static final ExecutorService INIT_EXECUTOR;

    static {
        // Being single-threaded, load tasks run one at a time in submission order, and a task that
        // blocks while loading holds back later ones.
        INIT_EXECUTOR = Executors.newSingleThreadExecutor();
    }

    /**
     * Counts failures since the last success or reset; it is compared against MAX_RETRY_COUNT to
     * start and enforce the break.
     */
    private volatile int mErrorNum = 0;
    //标记当前配置状态，初始为idle
    private volatile int mStatus = STATUS_CODE_IDLE;
    private String adPlatformList;
    private final Object mLoadConfigLock = new Object();
    private String mErrorMsg;
    /**
     * Set only when the failure count first reaches MAX_RETRY_COUNT; 0 otherwise.
     */
    private long mBeginOfBreakTime = 0L;
    /**
     * Null until the first successful load; a later failure does not clear it.
     */
    private volatile ConfigContainer mConfigContainer;

    private volatile ConcurrentLinkedQueue<RequestCallback> requestCallbackQueue;

    public ExpressNativeAdConfigProcessor() {
        String aggregationList = adPlatformList;
        LogUtil.i(TAG, "Express native ads platform List : " + aggregationList);
        requestCallbackQueue = new ConcurrentLinkedQueue<>();

    }

    /**
     * 分发失败信息
     */
    private synchronized void dispatchFailureCallback(int resultCode, String message) {
        // Draining removes each callback, so every queued caller gets exactly one result and must
        // call loadConfig again for another.
        while (!requestCallbackQueue.isEmpty()) {
            RequestCallback poll = requestCallbackQueue.poll();
            if (poll != null) {
                poll.onError(resultCode, message);
            }
        }
    }

    /**
     * 分发成功信息给外层调用
     */
    private synchronized void dispatchSuccessCallback() {
        while (!requestCallbackQueue.isEmpty()) {
            RequestCallback poll = requestCallbackQueue.poll();
            if (poll != null) {
                poll.onComplete(mConfigContainer);
            }
        }
    }

    /**
     * 获取缓存的配置
     */
    public ConfigContainer getConfig() {
        return mConfigContainer;
    }

    /**
     * 返回当前config加载状态
     * True means config is ready;false means it is not
     */
    public boolean isReady() {
        // Returns false while a reload is running or after a failure, even if getConfig still
        // holds an earlier container.
        return mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED;
    }

    /**
     * 在工作线程中执行配置的加载
     */
    public synchronized void loadConfig() {
        // Starts or joins a load without registering anyone to be told the result.
        loadConfig(null);
    }

    /**
     * 加载 config
     */
    public synchronized void loadConfig(RequestCallback callback) {
        LogUtil.d(TAG, "Load config for express native ads.");

        if (callback != null) {
            LogUtil.d(TAG, "Load config for express native ads 2.");

            // Queued before the task is submitted, so whichever load dispatches next, this one or
            // a concurrent one, reaches this callback.
            requestCallbackQueue.add(callback);
        }
        INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //config处于loading状态，阻塞当前线程直至config load 正常完成或者失败
                synchronized (mLoadConfigLock) {
                    while (mStatus == STATUS_CODE_CONFIG_LOADING) {
                        try {
                            LogUtil.d(TAG, "Blocking current thread, waiting for loading completed.");
                            // The 5-second timeout makes the loop recheck the status even if no
                            // notify arrives.
                            mLoadConfigLock.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 配置已经完成，回调出去即可
                if (mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED) {
                    LogUtil.i(TAG, "Load config success, go back 2.");

                    dispatchSuccessCallback();
                    return;
                }
                //config加载失败次数达到上限时，处于屏蔽时间段内直接回调失败
                if (mStatus == STATUS_CODE_CONFIG_LOAD_FAILED) {
                    // With fewer than three failures, a failed state falls through and simply
                    // retries.
                    if (mErrorNum >= MAX_RETRY_COUNT) {
                        long currentTime = System.currentTimeMillis();
                        //处于屏蔽时间段内，回调，不再请求;否則重置
                        if (currentTime - mBeginOfBreakTime <= DURATION_BREAK_TIME) {
                            dispatchFailureCallback(5001, mErrorMsg);
                            return;
                        } else {
                            // The reset leaves mStatus as FAILED; it is overwritten to LOADING
                            // just below.
                            resetFailureStatus();
                        }
                    }
                }
                LogUtil.d(TAG, "Start to load network ads config.");
                mStatus = STATUS_CODE_CONFIG_LOADING;
                // The outcome comes back asynchronously through this instance's onComplete or
                // onError.
                ConfigManager.get().loadConfig(11, ExpressNativeAdConfigProcessor.this);
            }
        });
    }

    @Override
    public void onComplete(Object... objects) {
        //broadcast to all waiting thread
        releaseLock();
        // Expects objects[0] to be an AggregationConfigParser.RealConfig; the container is built
        // with the same 11 passed to ConfigManager.
        ConfigContainer container = new ConfigContainer(11, (AggregationConfigParser.RealConfig) objects[0]);
        if (container.isEffective()) {
            LogUtil.d(TAG, "Load ads config successfully.");

            mStatus = STATUS_CODE_CONFIG_LOAD_COMPLETED;
            resetFailureStatus();
            mConfigContainer = container;
            LogUtil.i(TAG, "Load config success, go back.");

            dispatchSuccessCallback();
        } else {
            LogUtil.w(TAG, "Fail to load ads config: "
                    + "Network access successful, but data content invalid.");
            // Invalid content counts toward the failure limit just like a network error.
            onLoadFail("Network access successful, but data content invalid.");
            dispatchFailureCallback(5001, "Network access successful, but data content invalid.");
        }
    }

    @Override
    public void onError(int statusCode, String errorMsg) {
        releaseLock();
        LogUtil.w(TAG, "Fail to load ads config, error code is " + statusCode + ", detail message is " + errorMsg);
        onLoadFail(errorMsg);
        dispatchFailureCallback(statusCode, errorMsg);
    }

    /**
     * 加载失败，记录失败
     *
     * @param detailMsg 具体原因
     */
    private synchronized void onLoadFail(String detailMsg) {
        mStatus = STATUS_CODE_CONFIG_LOAD_FAILED;
        mErrorMsg = detailMsg;
        mErrorNum++;
        // The equality test records the break start only once, when the third failure occurs.
        if (mErrorNum == MAX_RETRY_COUNT) {
            mBeginOfBreakTime = System.currentTimeMillis();
        }
    }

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
     * 重置失败次数
     */
    private synchronized void resetFailureStatus() {
        mErrorNum = 0;
        // Clears only the failure bookkeeping; mStatus and the cached container stay as they are.
        mErrorMsg = "";
        mBeginOfBreakTime = 0L;
    }
}
