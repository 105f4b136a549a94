package com.s1.json.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * JSON 参数树：对象节点可逐项写入，任一节点可按键取子节点或取值
 */
public class JsonParams {
    final JsonElement element;

    public JsonParams() {
        this(new JsonObject());
    }

    JsonParams(JsonElement element) {
        this.element = element;
    }

    public JsonParams put(String key, Object value) {
        element.getAsJsonObject().add(key, toElement(value));
        return this;
    }

    public JsonParams putString(String key, String value) {
        return put(key, value);
    }

    public JsonParams putNumber(String key, Number value) {
        return put(key, value);
    }

    public JsonParams putList(String key, JsonList list) {
        return put(key, list);
    }

    public boolean has(String key) {
        return element.isJsonObject() && element.getAsJsonObject().has(key);
    }

    /** 子节点，不存在时为 null */
    public JsonParams get(String key) {
        JsonElement child = element.isJsonObject() ? element.getAsJsonObject().get(key) : null;
        return child == null ? null : new JsonParams(child);
    }

    public JsonParams getParam(String key) {
        return get(key);
    }

    public String asString() {
        return element.getAsString();
    }

    public String getAsString() {
        return element.getAsString();
    }

    public int getAsInt() {
        return element.getAsInt();
    }

    public int asInt() {
        return element.getAsInt();
    }

    @Override
    public String toString() {
        return element.toString();
    }

    static JsonElement toElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonParams) {
            return ((JsonParams) value).element;
        }
        if (value instanceof JsonList) {
            return ((JsonList) value).array;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new Gson().toJsonTree(value);
    }
}
