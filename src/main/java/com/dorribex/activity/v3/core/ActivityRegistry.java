package com.dorribex.activity.v3.core;

import android.text.TextUtils;

import com.dorribex.activity.v3.DskyActivityPlugin;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.impl.ActivityLauncher;
import com.dorribex.activity.v3.request.ActivityRequests;
import com.google.gson.reflect.TypeToken;
import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动登记：服务器下发的活动列表（按活动 id 索引，并缓存在 RequestCache 中），以及原生活动类型的启动器
 */
public final class ActivityRegistry {
    private static final String CACHE_KEY = "activity/get_active_list";
    private static final long CACHE_SECONDS = 86400L;

    private static final Map<Integer, ActivityContent> contents = new LinkedHashMap<Integer, ActivityContent>();

    /**
     * 请求活动列表，成功时登记其中的活动；结果为服务器返回的原文
     */
    public void requestActivityList(Map<String, String> params, final PluginResultHandler handler) {
        ActivityRequests.getActiveList(params, new ServerCallback() {
            @Override
            public void onSuccess(Object result) {
                String body = String.valueOf(result);
                if (register(body)) {
                    RequestCache.getInstance().putCache(CACHE_KEY, body, CACHE_SECONDS);
                }
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, body));
            }

            @Override
            public void onFail(ServerError error) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, new JsonMapper().toJson(error)));
            }
        });
    }

    /**
     * 按活动类型取活动信息（刷新活动列表后查找）
     */
    public void requestActiveInfo(final String type, final PluginResultHandler handler) {
        requestActivityList(null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() != PluginResult.Status.OK) {
                    handler.onHandlePluginResult(result);
                    return;
                }
                ActivityContent content = findByType(type);
                if (content == null) {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                            DskyActivityPlugin.getResValueByTag("activity_no_found")));
                } else {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, content.toString()));
                }
            }
        });
    }

    private static synchronized boolean register(String body) {
        try {
            String data = new JSONObject(body).getJSONObject("result").getString("data");
            List<ActivityContent> list = new JsonMapper().fromJson(data,
                    new TypeToken<List<ActivityContent>>() {
                    }.getType());
            contents.clear();
            for (ActivityContent content : list) {
                contents.put((int) content.id, content);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static synchronized ActivityContent find(int activityId) {
        if (contents.isEmpty()) {
            String cached = RequestCache.getInstance().getCache(CACHE_KEY);
            if (!TextUtils.isEmpty(cached)) {
                register(cached);
            }
        }
        return contents.get(activityId);
    }

    static synchronized ActivityContent findByType(String type) {
        find(0);
        for (ActivityContent content : contents.values()) {
            if (content.type != null && content.type.equals(type)) {
                return content;
            }
        }
        return null;
    }

    public static boolean hasActivity(int activityId) {
        return find(activityId) != null;
    }

    public static String getActivityType(int activityId) {
        ActivityContent content = find(activityId);
        return content == null ? null : content.type;
    }

    /** 活动在项目中的标识 */
    public static String getActivityTag(int activityId) {
        ActivityContent content = find(activityId);
        return content == null ? null : content.custom_event_id;
    }

    /** 统计中使用的活动名称 */
    public static String getRequestKey(int activityId) {
        ActivityContent content = find(activityId);
        return content == null ? "" : content.event_name;
    }

    /** 活动内容（JSON），活动不存在时为 null */
    public static String getContentJson(int activityId) {
        ActivityContent content = find(activityId);
        return content == null ? null : content.toString();
    }

    /** 原生活动类型的启动器，其他类型为 null */
    public static ActivityLauncher getLauncher(String type) {
        if ("tencent_awards_bag".equals(type) || "yyb_lucky_draw_awards".equals(type)
                || "sim_type_bag".equals(type)) {
            return new ActivityLoader();
        }
        return null;
    }
}
