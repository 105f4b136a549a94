package com.calbedex.v2.error;

import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * 必填字段检查：缺少必填字段的记录不上报（返回 null）
 */
public class isEmptyHandler {

    private static LinkedHashMap<String, Object> check(LinkedHashMap<String, Object> map, String... keys) {
        if (map == null) {
            return null;
        }
        for (String key : keys) {
            Object value = map.get(key);
            if (value == null || TextUtils.isEmpty(value.toString())) {
                return null;
            }
        }
        return map;
    }

    public static LinkedHashMap<String, Object> DeviceStartIsEmpty(LinkedHashMap<String, Object> map) {
        return check(map, "vGameAppid", "DeviceId");
    }

    public static LinkedHashMap<String, Object> PlayerLoginIsEmpty(LinkedHashMap<String, Object> map) {
        return check(map, "vGameAppid", "vUsersid");
    }

    public static LinkedHashMap<String, Object> PlayerLogoutIsEmpty(LinkedHashMap<String, Object> map) {
        return check(map, "vGameAppid", "vUsersid");
    }

    public static LinkedHashMap<String, Object> heartbeatSessionIsEmpty(LinkedHashMap<String, Object> map) {
        return check(map, "vUsersid", "SessionId");
    }
}
