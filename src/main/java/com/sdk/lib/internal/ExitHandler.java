/*
 * Ends the current app process when any message reaches this handler, whatever its what or
 * contents. The kill runs on the handler's looper thread.
 */
package com.sdk.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ExitHandler
        extends Handler {
    ExitHandler(Looper looper) {
        super(looper);
    }

    public final void handleMessage(Message message) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
