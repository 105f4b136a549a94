/*
 * Drains the ApiCallQueue's pending calls on the main looper each time a flush message arrives,
 * running each queued call once and then dropping it.
 */
package com.ixlavik.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

final class CallHandler extends Handler {
    final ApiCallQueue queue;

    CallHandler(ApiCallQueue queue, Looper mainLooper) {
        super(mainLooper);
        this.queue = queue;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The size is taken before invoking, so calls enqueued by the invoked methods are not run
        // in this pass.
        int size = this.queue.calls.size();

        ArrayList<ApiCallQueue.PendingCall> invokedCalls = new ArrayList<ApiCallQueue.PendingCall>();

        for (int i = 0; i < size; i++) {
            ApiCallQueue.PendingCall call = this.queue.calls.get(i);
            ApiCallQueue.invokeCall(call);
            invokedCalls.add(call);
        }
        // Removing by object rather than by index leaves any calls added during the pass in the
        // queue for the next flush.
        for (int j = 0; j < invokedCalls.size(); j++)
            this.queue.calls.remove(invokedCalls.get(j));
    }
}
