/*
 * Logs whether the Xiaomi SDK initialization started in XiaomiNop.miInit succeeded; nothing else
 * is notified, so a failed init shows only in the log.
 */
package com.dorribex.jo.android.xiaominop;

import android.util.Log;

import com.xiaomi.hy.dj.InitCallback;

final class InitCallbackImpl implements InitCallback {
    final XiaomiNop nop;

    InitCallbackImpl(XiaomiNop nop) {
        this.nop = nop;
    }

    @Override
    public final void onInitCompleted() {
        Log.d("XiaomiNop", "xm init completed...");
    }

    @Override
    public final void onInitFail(String msg) {
        Log.d("XiaomiNop", "xm init fail:" + msg);
    }
}
