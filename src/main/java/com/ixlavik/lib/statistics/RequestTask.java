/*
 * Performs one synchronous HTTP request with the stored URL, method and body, then tells the
 * callback whether the result code was OK. The request runs on whichever thread executes this
 * task. A thrown exception ends the task without any callback, and its stack trace is printed only
 * in debug mode.
 */
package com.ixlavik.lib.statistics;

import com.ixlavik.lib.config.SdkConfig;

final class RequestTask implements Runnable {
    final String url;
    final String method;
    final String body;
    final HttpClientHelper.ResponseCallback callback;

    RequestTask(String path, String httpMethod,
                String paramsString, HttpClientHelper.ResponseCallback paramResponseCallback) {
        this.url = path;
        this.method = httpMethod;
        this.body = paramsString;
        this.callback = paramResponseCallback;
    }

    public final void run() {
        try {
            boolean ok = false;
            if ((HttpClientHelper.consecutiveFailures >= 3) && (HttpClientHelper.retryListener != null)
                    && (HttpClientHelper.requestLock.tryLock())) {
                try {
                    // the listener is only read here, never invoked
                    HttpClientHelper.RetryListener listener = HttpClientHelper.retryListener;
                } finally {
                    HttpClientHelper.requestLock.unlock();
                }
            }
            if (HttpClientHelper.request(url, false, method, body).code == HttpClientHelper.ResultCode.OK) {
                ok = true;
            }
            // A null callback is allowed; the outcome is then simply discarded.
            if (callback != null)
                callback.onResult(ok);
        } catch (Exception localException) {
            if(SdkConfig.debug){
                localException.printStackTrace();
            }
        }
    }
}
