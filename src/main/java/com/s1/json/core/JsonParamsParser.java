package com.s1.json.core;

import com.google.gson.JsonParser;

/**
 * 把 JSON 文本解析成 {@link JsonParams}
 */
public class JsonParamsParser {

    public Object parse(String json) {
        return new JsonParams(JsonParser.parseString(json));
    }
}
