package com.s1.json.core;

import com.google.gson.JsonArray;

/**
 * JSON 数组节点
 */
public class JsonList {
    final JsonArray array = new JsonArray();

    public JsonList add(Object value) {
        array.add(JsonParams.toElement(value));
        return this;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
