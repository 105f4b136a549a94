/*
 * Sends a GET or POST through OkHttpUtils with an Authorization header built from a random nonce
 * and a signature over the URL and that nonce. SignedCallback delivers the result. Nothing is sent
 * when the network is down.
 */
package com.sdk.lib.internal;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;

import java.util.HashMap;
import java.util.Random;

final class SignedRequestTask implements Runnable {

    final ServerCallback callback;
    final String method;
    final HashMap params;
    final Class responseType;
    final String url;

    SignedRequestTask(String url2, HashMap params2, String method2, Class responseType2, ServerCallback callback2) {
        this.url = url2;
        this.params = params2;
        this.method = method2;
        this.responseType = responseType2;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        if (HttpClient2.isNetworkAvailable()) {
            // Random is seeded with the current time; Math.abs leaves Integer.MIN_VALUE negative,
            // so that one draw yields a negative nonce.
            int nonce = Math.abs(new Random(System.currentTimeMillis()).nextInt());
            // A URL u with nonce 42 gives the signed text "u|SkyNet_Nonce=42".
            String signData = this.url + "|SkyNet_Nonce=" + nonce;
            String signKey = "YOUR_SIGN_KEY";
            String signature = HttpClient2.sign(signData, signKey);
            String authorization = HttpClient2.buildNonceAuthorization(nonce, signature);
            HttpRequest request = HttpRequest.convert(this.url, this.params).addHeader("Authorization", authorization);
            // Methods other than "POST" and "GET" leave the request at HttpRequest's own default
            // method.
            if ("POST".equals(this.method)) {
                request.method(HttpRequest.Method.POST);
            } else if ("GET".equals(this.method)) {
                request.method(HttpRequest.Method.GET);
            }
            OkHttpUtils.getInstance().loadHttpRequest(request, new SignedCallback(this));
        }
    }
}
