/*
 * Runnable that hands the owning task's callback a fixed-message VolleyError to report a milink
 * network failure.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class MilinkPostErrorRunnable implements Runnable {
    final MilinkPostTask outer;

    MilinkPostErrorRunnable(MilinkPostTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.callback.onError(new VolleyError("milink网络错误"));
        // onFinish runs only after onError, so the callback sees the error before completion.
        outer.callback.onFinish();
    }
}
