/*
 * Each activity server call is a static helper. It collects parameters into a String map and adds
 * common fields from RemoteConfig, such as the consumer key, channel id, SIM type and game
 * version. It then passes the map, a method and a path to HttpClient2, which answers through the
 * given ServerCallback. Where caller params and common fields share a key, the order of the puts
 * decides which value wins, and that order differs by method. The two post_user_info helpers wrap
 * the caller's callback, handing it the params, the event id and a request key from
 * ActivityRegistry.
 */
package com.dorribex.activity.v3.request;

import android.text.TextUtils;

import com.dorribex.activity.v3.core.ActivityRegistry;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.DesUtil;
import com.s1.lib.utils.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动请求API
 */
public final class ActivityRequests {

    /**
     * Every requestWithTimeout call here waits at most this many milliseconds; reportGameData uses
     * HttpClient2.request, which takes no timeout argument.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * 活动列表请求
     */
    @Deprecated
    private static void requestActivityLists(Map<String, String> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        hashmap.put("sim_type", "" + DeviceInfo.getSimType(RemoteConfig.getInstance().getContext()));
        // Caller params are copied after the common fields, so a caller key such as channel_id
        // replaces the default.
        if (params != null) {
            for (String key : params.keySet()) {
                hashmap.put(key, params.get(key));
            }
        }
        HttpClient2.requestWithTimeout("GET", "nobel/get_activity_lists", hashmap,
                4353, null, TIMEOUT_MS, callback);
    }

    /**
     * 活动list
     */
    public static void getActiveList(Map<String, String> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        hashmap.put("sim_type", "" + DeviceInfo.getSimType(RemoteConfig.getInstance().getContext()));
        hashmap.put("game_version", RemoteConfig.getInstance().getConfigValue("game_version"));
        // Fixed at 2, but the caller params copied below can still replace it.
        hashmap.put("v", "2");
        if (params != null) {
            for (String key : params.keySet()) {
                hashmap.put(key, params.get(key));
            }
        }
        HttpClient2.requestWithTimeout("GET", "activity/get_active_list", hashmap,
                4353, null, TIMEOUT_MS, callback);
    }

    /**
     * 提醒规则接口
     */
    public static void alertRule(Map<String, Object> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                // String concatenation turns a null value into the text "null", which is then sent
                // as is.
                hashmap.put(key, params.get(key) + "");
            }
        }
        // These are put after the caller params, so here the common fields win: a caller
        // channel_id is overwritten.
        hashmap.put("platform", "1");
        hashmap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        hashmap.put("sim_type", "" + DeviceInfo.getSimType(RemoteConfig.getInstance().getContext()));
        hashmap.put("game_version", RemoteConfig.getInstance().getConfigValue("game_version"));
        HttpClient2.requestWithTimeout("GET", "alert/rule", hashmap, 4353, null, TIMEOUT_MS, callback);
    }

    public static void getActiveExtInfo(int eventId, Map<String, Object> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("eid", eventId + "");
        hashmap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        if (params != null) {
            for (String key : params.keySet()) {
                // String.valueOf also yields "null" for a null value; a caller eid replaces the
                // eventId put above.
                hashmap.put(key, String.valueOf(params.get(key)));
            }
        }
        HttpClient2.requestWithTimeout("POST", "activity/get_active_ext_info", hashmap, 4353, null, TIMEOUT_MS, callback);
    }

    @Deprecated
    private static void reportGameData(Map<String, Object> params, ServerCallback callback) {

        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        if (params != null) {
            for (String key : params.keySet()) {
                hashmap.put(key, String.valueOf(params.get(key)));
            }
        }

        HttpClient2.request("POST", "nobel/report_game_data", hashmap,
                4353, null, callback);
    }

    @Deprecated
    public static void getUserEventInfo(int eid, Map<String, Object> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("eid", eid + "");
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        HttpClient2.requestWithTimeout("GET", "nobel/user_event_info", hashmap, 4353, null, TIMEOUT_MS, callback);
    }

    /**
     * 获取用户活动信息
     */
    public static void getUserInfo(int eid, Map<String, Object> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        // The eid argument is added only when params lack one; for example, eid 3 with params
        // {eid: 7} sends eid=7.
        if (params == null || !params.containsKey("eid")) {
            hashmap.put("eid", eid + "");
        }
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        if (params != null) {
            for (String key : params.keySet()) {
                hashmap.put(key, String.valueOf(params.get(key)));
            }
        }
        HttpClient2.requestWithTimeout("GET", "activity/get_user_info", hashmap, 4353, null, TIMEOUT_MS, callback);
    }

    public static void postUserInfo(int eid, Map<String, Object> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        if (params == null || !params.containsKey("eid")) {
            hashmap.put("eid", eid + "");
        }
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        if (params != null) {
            for (String key : params.keySet()) {
                hashmap.put(key, String.valueOf(params.get(key)));
            }
        }
        // The request key is looked up by the eid argument, even when params carried a different
        // eid for the request.
        String requestKey = ActivityRegistry.getRequestKey(eid);
        // JoinEventCallback logs the join outcome, then forwards the result or error to callback.
        HttpClient2.requestWithTimeout("POST", "activity/post_user_info", hashmap, 4353, null, TIMEOUT_MS, new JoinEventCallback(params, eid, requestKey, callback));
    }

    public static void postUserInfoEncoded(int eid, final Map<String, Object> params, ServerCallback callback) {

        // Values are Objects so that time can be stored as a Double; the rest are turned into
        // Strings as in postUserInfo.
        HashMap<String, Object> hashmap = new HashMap<>();
        if (params == null || !params.containsKey("eid")) {
            hashmap.put("eid", eid + "");
        }
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        if (params != null) {
            for (String key : params.keySet()) {
                hashmap.put(key, String.valueOf(params.get(key)));
            }
        }

        // 当前毫秒时间戳加上一个随机的千分位小数
        double timer = (int) (Math.random() * 999 + 1) / 1000.0 + System.currentTimeMillis();
        hashmap.put("time", timer);
        // Drops an empty-string key, which can only come from the caller params, before
        // serializing.
        hashmap.remove("");
        // Logs the parameters in plain form, before encryption.
        LogUtil.d("ActivityRequestPostUser:", "params:" + new JsonMapper().toJson(hashmap));

        // The whole map is serialized to JSON and encrypted by DesUtil. The ciphertext is then
        // URL-encoded into the single encode parameter, so the request carries no plain fields.
        String encodemsg = DesUtil.encrypt("REPLACE_WITH_KEY", new JsonMapper().toJson(hashmap));
        HashMap<String, String> encodedParams = new HashMap<>();
        encodedParams.put("encode", URLEncoder.encode(encodemsg));
        String requestKey = ActivityRegistry.getRequestKey(eid);
        // Same path as postUserInfo, but the reply goes to PostUserCallback instead of
        // JoinEventCallback.
        HttpClient2.requestWithTimeout("POST", "activity/post_user_info", encodedParams, 4353, null, TIMEOUT_MS,
                new PostUserCallback(params, eid, requestKey, callback));
    }

    @Deprecated
    public static void joinEvent(int eventId, String phoneNum, Map<String, Object> params, ServerCallback callback) {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("eid", eventId + "");
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        // TextUtils.isEmpty treats both null and "" as empty, so mobile is sent only when it has a
        // value.
        if (!TextUtils.isEmpty(phoneNum)) {
            hashmap.put("mobile", phoneNum);
        }
        HttpClient2.requestWithTimeout("POST", "nobel/join_event", hashmap, 4353, null, TIMEOUT_MS, callback);
    }

    /**
     * 添加联系方式
     */
    private static void addContact(Map<String, Object> params, ServerCallback callback) {
        // Sends only the caller params, with no common fields added.
        HashMap<String, String> hashmap = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                hashmap.put(key, String.valueOf(params.get(key)));
            }
        }
        HttpClient2.requestWithTimeout("POST", "nobel/add_contact", hashmap,
                4353, null, TIMEOUT_MS, callback);
    }

    public static void getServerTime(ServerCallback callback) {
        // Takes no parameters, and its fourth argument differs from every other call in this
        // class.
        HttpClient2.requestWithTimeout("GET", "get_server_time", null, 16777216, null, TIMEOUT_MS, callback);
    }

}
