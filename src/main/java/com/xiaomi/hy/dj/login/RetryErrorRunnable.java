/*
 * Reports a generic VolleyError to the owning AnonymousLoginTask2's callback when run.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class RetryErrorRunnable implements Runnable {
    final AnonymousLoginTask2 owner;

    RetryErrorRunnable(AnonymousLoginTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onError(new VolleyError("milink网络错误"));
    }
}
