/*
 * Lists the bridge actions a page may name in "actionName". Each takes the parsed JSON map, the
 * one parameter shape that ActionInvokeRunnable looks up by reflection.
 */
package com.dorribex.activity.v3.jsv2;

import com.sdk.lib.internal.Marker;

import java.util.Map;

public interface IConmonJs extends Marker {
    /**
     * Three distinct load states: idle 0, loading 1, done 2.
     */
    int STATE_IDLE = 0;
    int STATE_LOADING = 1;
    int STATE_DONE = 2;

    /**
     * Parameters erase to Map, matching getMethod(action, Map.class).
     */
    void toast(final Map<String, Object> map);

    void isServerReachable(Map<String, Object> map);

    void returnToGame(Map<String, Object> map);

    void onH5PostInfo(Map<String, Object> map);

    void getUserInfo(Map<String, Object> map);

    void purchaseProduct(Map<String, Object> map);

    void onPayMoney(Map<String, Object> map);

    void getActivityList(Map<String, Object> map);

    void getActivityContent(Map<String, Object> map);

    void onPutAwards(Map<String, Object> map);

    void getServerTime(Map<String, Object> map);

    void postUserInfo(Map<String, Object> map);

    void reportUserGameData(Map<String, Object> map);

    void getActivityExtraInfo(Map<String, Object> map);
}
