package com.renronor.ads.common.http.core.io;

/**
 * JSON请求体
 */
public class JsonContent {

    private final String json;

    public JsonContent(String json) {
        this.json = json;
    }

    public String intoString() {
        return json;
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}
