/*
 * Runnable that passes the stored milink result string to the owning task's callback as a success.
 */
package com.xiaomi.hy.dj.login;

class MilinkPostResultRunnable implements Runnable {
    final MilinkPostTask outer;
    final String resultStr;

    MilinkPostResultRunnable(MilinkPostTask outer, String resultStr) {
        this.outer = outer;
        this.resultStr = resultStr;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(resultStr);
        // onFinish runs only after onSuccess, so the callback sees the result before completion.
        outer.callback.onFinish();
    }
}
