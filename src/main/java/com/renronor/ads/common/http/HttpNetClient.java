package com.renronor.ads.common.http;

import com.renronor.ads.common.http.builder.Request;
import com.renronor.ads.common.http.core.call.Call;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK的HTTP客户端：请求在工作线程中执行
 */
public class HttpNetClient {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public Call newCall(Request request) {
        return new Call(request, executor);
    }

    public Call newCall(String url) {
        return newCall(new Request.Builder().url(url).build());
    }
}
