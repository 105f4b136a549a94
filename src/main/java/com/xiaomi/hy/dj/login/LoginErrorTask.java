/*
 * Reports a failed AnonymousLoginTask2 request by passing a VolleyError with a fixed message to
 * the task's callback; it is posted when MiLink returns no packet.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class LoginErrorTask implements Runnable {
    final AnonymousLoginTask2 task;

    LoginErrorTask(AnonymousLoginTask2 anonymoustask2) {
        task = anonymoustask2;
    }

    @Override
    public void run() {
        task.callback.onError(new VolleyError("milink\u7F51\u7EDC\u9519\u8BEF"));
    }
}
