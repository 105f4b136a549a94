/*
 * Posted when sending or parsing the anonymous login throws; reports a generic VolleyError to the
 * task's callback.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class LoginExceptionRunnable implements Runnable {
    final AnonymousLoginTask owner;

    LoginExceptionRunnable(AnonymousLoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onError(new VolleyError("milink网络错误"));
    }
}
