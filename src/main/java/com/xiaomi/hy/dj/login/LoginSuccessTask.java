/*
 * Hands the JSON text of an anonymous login response to the callback's onSuccess on the thread of
 * the handler it is posted to.
 */
package com.xiaomi.hy.dj.login;

class LoginSuccessTask implements Runnable {
    final AnonymousLoginTask2 task;
    final String body;

    LoginSuccessTask(AnonymousLoginTask2 anonymoustask2, String s) {
        task = anonymoustask2;
        body = s;
    }

    @Override
    public void run() {
        task.callback.onSuccess(body);
    }
}
