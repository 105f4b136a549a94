package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.builder;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.GetRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求的构建器。
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, headers, id).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }
}
