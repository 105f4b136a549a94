package com.calbedex.v2;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 各上报方法的必填参数
 */
public class ParamCheck {
    private static final HashMap<String, List<String>> MUST_PARAMS = new HashMap<String, List<String>>();

    static {
        MUST_PARAMS.put("regist", Arrays.asList("vUsersid"));
        MUST_PARAMS.put("login", Arrays.asList("vUsersid"));
        MUST_PARAMS.put("logout", Arrays.asList("vUsersid"));
        MUST_PARAMS.put("customEventFlow", Arrays.asList("EventId"));
        MUST_PARAMS.put("sdkCustomEventFlow", Arrays.asList("EventId"));
    }

    /**
     * @param context 上下文，可为 null
     * @param method  上报方法名
     * @param key     参数名
     * @return 该参数是否必填
     */
    public static boolean checkIsMust(Context context, String method, String key) {
        List<String> keys = MUST_PARAMS.get(method);
        return keys != null && keys.contains(key);
    }
}
