package com.dorribex.jo;

import java.util.HashMap;
import java.util.Map;

/**
 * 联运信息：class_name 为所用渠道的实现类
 */
public final class AppInfo2 {
    public static final Map<String, Object> info = new HashMap<String, Object>();

    private AppInfo2() {
    }
}
