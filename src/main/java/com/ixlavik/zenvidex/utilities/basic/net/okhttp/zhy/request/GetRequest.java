package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET 请求：参数拼接在地址后。
 */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected String requestUrl() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null || params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            urlBuilder.addQueryParameter(key, value == null ? "" : value.toString());
        }
        return urlBuilder.build().toString();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }
}
