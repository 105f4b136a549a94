package com.s1.json.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与 Java 对象互转（基于 Gson）
 */
public class JsonMapper {
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public Object toObject(String json, Class<?> clazz) {
        return gson.fromJson(json, clazz);
    }

    public Object toTypedObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
