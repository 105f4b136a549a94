/*
 * Lets a request builder take string parameters, either as a full map or one pair at a time.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
