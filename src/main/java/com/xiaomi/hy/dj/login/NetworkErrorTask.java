/*
 * Reports a MiLink network failure for an AnonymousLoginTask by passing a VolleyError with a fixed
 * message to that task's onError callback.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class NetworkErrorTask implements Runnable {
    final AnonymousLoginTask task;

    NetworkErrorTask(AnonymousLoginTask anonymouslogintask) {
        task = anonymouslogintask;
    }

    @Override
    public void run() {
        task.callback.onError(new VolleyError("milink\u7F51\u7EDC\u9519\u8BEF"));
    }
}
