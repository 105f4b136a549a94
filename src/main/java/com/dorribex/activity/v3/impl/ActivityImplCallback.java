package com.dorribex.activity.v3.impl;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * 原生活动的回调（与 ActivityV3Callback 相同的四个方法）
 */
public interface ActivityImplCallback extends ActivityV3Interface.ActivityV3Callback {
}
