package com.renronor.ads.common.http.builder;

import com.renronor.ads.common.http.core.connection.Connection;
import com.renronor.ads.common.http.core.io.JsonContent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP请求
 */
public class Request {

    private final String url;
    private final Connection.Method method;
    private final Map<String, String> headers;
    private final JsonContent content;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.content = builder.content;
    }

    public String getUrl() {
        return url;
    }

    public Connection.Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public JsonContent getContent() {
        return content;
    }

    public static class Builder {
        private String url;
        private Connection.Method method = Connection.Method.GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private JsonContent content;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(Connection.Method method) {
            this.method = method;
            return this;
        }

        public Builder headers(Headers.Builder headersBuilder) {
            headers.putAll(headersBuilder.headers);
            return this;
        }

        public Builder content(JsonContent content) {
            this.content = content;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
