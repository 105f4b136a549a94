/*
 * Delivers the JSON-printed login reply to the task's callback onSuccess, whatever its retCode.
 */
package com.xiaomi.hy.dj.login;

class LoginResultRunnable implements Runnable {
    final AnonymousLoginTask outer;
    final String resp;

    LoginResultRunnable(AnonymousLoginTask outer, String resp) {
        this.outer = outer;
        this.resp = resp;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(resp);
    }
}
