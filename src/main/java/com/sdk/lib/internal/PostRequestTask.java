/*
 * Uploads a byte array as a named file field in a POST, blocking until the response arrives. It
 * then posts the parsed result to the main handler through PostCallbackTask.
 */
package com.sdk.lib.internal;

import com.s1.lib.net.NetResponse;

final class PostRequestTask implements Runnable {

    final String url;

    final ServerCallback callback;
    final String fieldName;

    final byte[] body;

    final int type;

    PostRequestTask(String url2, int type2, String fieldName2, byte[] body2, ServerCallback callback2) {
        this.url = url2;
        this.type = type2;
        this.fieldName = fieldName2;
        this.body = body2;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        HttpClient2.RequestBuilder builder = new HttpClient2.RequestBuilder();
        builder.setMethod("POST");
        // type both builds the signed URL and serves as the request flags.
        builder.setUrl(HttpClient2.RequestBuilder.buildUrl(this.url, this.type));
        builder.setFlags(this.type);
        builder.addFile(this.fieldName, this.body);
        NetResponse response = builder.build().execute(HttpClient2.getInstance());
        Object result = new ResponseWrapper2(response).parseResult(null);
        // The request is still sent when callback is null; only the notification is skipped.
        if (this.callback != null) {
            HttpClient2.mainHandler.post(new PostCallbackTask(this, result));

        }
    }
}
