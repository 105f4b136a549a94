package com.renronor.ads.common.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头
 */
public class Headers {

    public static class Builder {
        final Map<String, String> headers = new LinkedHashMap<>();

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
