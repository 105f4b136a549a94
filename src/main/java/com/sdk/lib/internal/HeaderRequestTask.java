/*
 * Sends one request with a custom User-Agent header through OkHttpUtils when the network is up;
 * HeaderCallback delivers the parsed result to callback.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;

import java.util.HashMap;

final class HeaderRequestTask implements Runnable {

    final ServerCallback callback;
    final int flags;
    final HashMap params;
    final Class responseType;
    final String url;
    final String userAgent;
    final String method;

    HeaderRequestTask(String url2, String method2, HashMap params2, int flags2, String userAgent2, Class responseType2, ServerCallback callback2) {
        this.url = url2;
        this.method = method2;
        this.params = params2;
        this.flags = flags2;
        this.userAgent = userAgent2;
        this.responseType = responseType2;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        // With no network the task returns without a request, so callback is never called.
        if (HttpClient2.isNetworkAvailable()) {
            HttpRequest request = HttpClient2.buildRequest(this.url, this.method,
                    this.params, this.flags | 0x1000000, 15000).addHeader("User-Agent", this.userAgent);
            OkHttpUtils.getInstance().loadHttpRequest(request, new HeaderCallback(this));
        }
    }
}
