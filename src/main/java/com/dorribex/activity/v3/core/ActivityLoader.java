package com.dorribex.activity.v3.core;

import android.app.Activity;

import com.dorribex.activity.v3.DskyActivityPlugin;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.impl.ActivityImplCallback;
import com.dorribex.activity.v3.impl.ActivityLauncher;
import com.dorribex.activity.v3.impl.ActivityReplyCallback;
import com.dorribex.activity.v3.request.ActivityRequests;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生活动（腾讯礼包、应用宝抽奖、运营商礼包、许愿池）：用户游戏数据上报到该类型的活动；
 * 原生界面由渠道模块提供，本包中没有，展示时回调“活动不存在”
 */
public final class ActivityLoader implements ActivityLauncher {

    public void show(Activity context, int activityId, int ticket, ActivityImplCallback callback) {
        show(context, activityId, callback);
    }

    @Override
    public void show(Activity context, int activityId, ActivityImplCallback callback) {
        callback.onFailed(-5, DskyActivityPlugin.getResValueByTag("activity_no_found"));
    }

    @Override
    public void reportUserData(String dataType, Map<String, String> dataMap, final ActivityReplyCallback callback) {
        ActivityContent content = ActivityRegistry.findByType(dataType);
        if (content == null) {
            callback.reportError(DskyActivityPlugin.getResValueByTag("activity_no_found"));
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (dataMap != null) {
            params.putAll(dataMap);
        }
        params.put("event_key", dataType);
        ActivityRequests.postUserInfoEncoded((int) content.id, params, new ServerCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.reportSuccess();
            }

            @Override
            public void onFail(ServerError error) {
                callback.reportError(new JsonMapper().toJson(error));
            }
        });
    }
}
