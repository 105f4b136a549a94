/*
 * Runs one request through HttpClient2's builder with an optional body, parameters and User-Agent.
 * It parses the response into responseType and reports the result to callback.
 */
package com.sdk.lib.internal;

import com.s1.lib.net.NetResponse;
import com.s1.lib.net.RequestBody;

import java.util.HashMap;

final class ParamRequestTask implements Runnable {

    final ServerCallback callback;
    final RequestBody body;
    final HashMap params;
    final int flags;
    final Class responseType;
    final String method;
    final String url;
    final String userAgent;

     ParamRequestTask(String method2, String url2, int flags2, RequestBody body2, String userAgent2, HashMap params2, Class responseType2, ServerCallback callback2) {
        this.method = method2;
        this.url = url2;
        this.flags = flags2;
        this.body = body2;
        this.userAgent = userAgent2;
        this.params = params2;
        this.responseType = responseType2;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        // No network check is made here, unlike the OkHttp-based tasks; a missing connection shows
        // up as whatever ServerError parseResult returns.
        HttpClient2.RequestBuilder builder = new HttpClient2.RequestBuilder();
        builder.setMethod(this.method);
        builder.setUrl(this.url);
        builder.setFlags(this.flags | 0x1000000);
        builder.setBody(this.body);
        if (this.userAgent != null) {
            builder.addHeader("User-Agent", this.userAgent);
        }
        builder.setParams(this.params);
        // execute blocks the thread running this task, and the callback is then called on that
        // same thread rather than posted to the main handler.
        NetResponse response = builder.build().execute(HttpClient2.getInstance());
        Object result = new ResponseWrapper2(response).parseResult(this.responseType);
        if (result instanceof ServerError) {
            if (this.callback != null) {
                this.callback.onFail((ServerError) result);
            }
        } else if (this.callback != null) {
            this.callback.onSuccess(result);
        }
    }
}
