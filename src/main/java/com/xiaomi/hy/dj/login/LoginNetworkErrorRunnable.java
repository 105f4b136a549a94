/*
 * Posted when MiLink returns no packet for the anonymous login; reports a generic VolleyError to
 * the task's callback.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class LoginNetworkErrorRunnable implements Runnable {
    final AnonymousLoginTask owner;

    LoginNetworkErrorRunnable(AnonymousLoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onError(new VolleyError("milink网络错误"));
    }
}
