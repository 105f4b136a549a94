package com.calbedex.v2.BlackList;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.v2.config.SDKConfig;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 事件黑名单：名单中的事件（记录的第一个字段为事件名）不上报
 */
public class BlackListUtil {
    private static BlackListUtil instance;
    private static final Set<String> rejectedEvents = new HashSet<String>();

    private Context context;

    public static synchronized BlackListUtil getInstance(Context context, String appKey) {
        if (instance == null) {
            instance = new BlackListUtil();
        }
        instance.context = context;
        return instance;
    }

    /** 读取本地配置中的黑名单 */
    public void getConfig() {
        SDKConfig.checkConfigIgnoreServer(context);
        synchronized (rejectedEvents) {
            rejectedEvents.clear();
            for (String event : SDKConfig.getBlackList().split(",")) {
                if (!TextUtils.isEmpty(event.trim())) {
                    rejectedEvents.add(event.trim());
                }
            }
        }
    }

    public static boolean isRejected(LinkedHashMap<String, Object> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        Object event = data.values().iterator().next();
        synchronized (rejectedEvents) {
            return event != null && rejectedEvents.contains(event.toString());
        }
    }
}
