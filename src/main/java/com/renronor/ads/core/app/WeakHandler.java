/*
 * Handler that forwards each message to a HandlerCallback held only through a WeakReference, so a
 * pending message does not keep the callback reachable. Once the callback has been collected,
 * incoming messages are silently dropped.
 */
package com.renronor.ads.core.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 配合 WeakReference 使用的 Handler，只弱引用持有回调
 *
 */
public class WeakHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private WeakReference<HandlerCallback> mCallback;

    public WeakHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        mCallback = new WeakReference<>(callback);
    }

    public WeakHandler(HandlerCallback callback) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so that thread
        // must have one.
        super();
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = mCallback.get();
        if (callback != null && msg != null) {
            callback.handleMessage(msg);
        }
    }
}
