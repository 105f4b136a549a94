/*
 * Runs id requests one at a time: append stores each request and, when none is running, takes the
 * oldest out and passes it to the subclass's issue method. A result given to complete is moved
 * onto the handler's thread, where the callback runs; a success clears the running flag and issues
 * the next queued request, while a failure leaves the flag set. execute wraps a request in
 * UuidGetTask on a one-thread executor, with this object as its ITaskState.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenvidex.library.nuuid.IUuidInit;
import com.zenvidex.library.nuuid.UuidCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class UuidGetTaskWrapper implements IUuidInit, com.zenvidex.library.nuuid.wrapper.ITaskState {

    protected final String TAG = UuidGetTaskWrapper.class.getSimpleName();

    private ExecutorService mThreadPoolExecutor;

    private List<TaskQueue> mTaskQueue = null;

    /**
     * True from dispose until a SUCCESS result arrives; while true, append only queues.
     */
    private boolean mQueueExecute = false;

    private HandlerQueue mQueueHandler;

    /**
     * Last builder passed to append, reused by reinject.
     */
    private UuidBuilder mBuilder;

    public UuidGetTaskWrapper() {
        mTaskQueue = new ArrayList<>();
        // The no-argument Handler binds to the looper of the thread constructing this object, so
        // results are delivered there.
        mQueueHandler = new HandlerQueue();
        // 创建单个线程的线程池，等待队列容量为50。
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(50));
        // Wrapping hides the ThreadPoolExecutor so its pool settings cannot be changed through a
        // cast.
        mThreadPoolExecutor = java.util.concurrent.Executors.unconfigurableExecutorService(executor);
    }

    protected TaskQueue takeout(){
        // Removes and returns the oldest entry, or null when the list is empty.
        return !mTaskQueue.isEmpty() ? mTaskQueue.remove(0) : null;
    }

    protected void dispose(TaskQueue info){
        if (info != null) {
            mQueueExecute = true;
            issue(info.mContext, info.mBuilder, info.mCallBack);
        }
    }

    protected synchronized void execute(Context context, UuidBuilder builder, UuidCallback uuidCallback){
        UuidGetTask task = new UuidGetTask(context.getApplicationContext(), builder, uuidCallback, UuidGetTaskWrapper.this);
        mThreadPoolExecutor.execute(task);
    }

    protected synchronized void append(Context context, UuidBuilder builder, UuidCallback callback){
        TaskQueue queue = new TaskQueue(context, builder, callback);
        mTaskQueue.add(queue);
        mBuilder = builder;
        if (!mQueueExecute) {
            dispose(takeout());
        }
    }

    protected abstract void issue(Context context, UuidBuilder builder, UuidCallback callback);

    @Override
    public void complete(UuidResult result) {
        // Posting what=0 with the result moves callback handling onto HandlerQueue's thread.
        mQueueHandler.obtainMessage(0, result).sendToTarget();
    }

    @Override
    public void reinject(Context context) {
        if (mBuilder != null) {
            mBuilder.applyPermission(false).inject(context);
        }
    }

    private class HandlerQueue extends Handler{

        @Override
        public void handleMessage(Message msg) {
            UuidResult result = (UuidResult)msg.obj;
            switch (result.state){
                case UuidResult.SUCCESS:
                    if (result.callback != null) {
                        result.callback.onSuccess(result.uuid);
                    }
                    mQueueExecute = false;
                    dispose(takeout());
                    break;
                case UuidResult.FAILED:
                    if (result.callback != null) {
                        result.callback.onFailed(result.message);
                    }
                    break;
            }
        }
    }
}
