package com.dorribex.activity.v3.impl;

import android.app.Activity;

import java.util.Map;

/**
 * 原生活动的启动器：展示活动、上报用户的游戏数据
 */
public interface ActivityLauncher {
    void show(Activity context, int activityId, ActivityImplCallback callback);

    void reportUserData(String dataType, Map<String, String> dataMap, ActivityReplyCallback callback);
}
