/*
 * Declares a plugin contract that extends PluginInterface. Every method returns void, so callers
 * get results only through a callback. The showActivityView overloads and showActivityViewV2
 * report through one of the two nested Marker callback types. The user-info, activity-list,
 * game-data and gift-bag methods all report through a PluginResultHandler.
 */
package com.dorribex.jo.api;

import android.app.Activity;

import com.sdk.lib.internal.Marker;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.List;
import java.util.Map;

public interface ActivityV3Interface extends PluginInterface {
    void showActivityView(Activity context, int pos, ActivityV3Callback callback);

    void showActivityView(Activity context, int pos, int promoType, ActivityV3Callback callback);

    void postUserInfo(Activity current, int type, Map<String, Object> param, PluginResultHandler result);

    void getUserInfo(int type, Map<String, Object> param, PluginResultHandler result);

    void showActivityViewV2(Activity context, int pos, Map<String, Object> params, ActivityH5Callback callback);

    /**
     * This overload shares its name with the ones above but takes an ActivityH5Callback and puts
     * promoType last, so the argument order and the callback type decide which overload is chosen.
     */
    void showActivityView(Activity context, int pos, Map<String, Object> params, ActivityH5Callback callback, int promoType);

    void postUserInfoV2(int service, Map<String, Object> param, PluginResultHandler result);

    void getActivityExtraInfo(int pos, Map<String, Object> param, PluginResultHandler result);

    void postUserInfo(int service, Map<String, Object> params, PluginResultHandler result);

    void getActiveInfo(String service, Map<String, Object> params, PluginResultHandler result);

    /**
     * Unlike the Object-valued maps used elsewhere in this interface, the params here are
     * String-to-String, as are the data passed to reportUserGameData.
     */
    void getActivityList(Map<String, String> params, PluginResultHandler result);

    void queryUserGameData(List<String> keys, PluginResultHandler result);

    void reportUserGameData(String type, Map<String, String> data, PluginResultHandler result);

    void getGiftBagPushConfig(Map<String, Object> params, PluginResultHandler result);

    interface ActivityV3Callback extends Marker {
        void onFailed(int code, String reason);

        void onPayMoney(String data);

        void onPutAwards(String data);

        void onExit();

    }

    /**
     * Compared with ActivityV3Callback, onFailed carries an extra String key besides the code and
     * message, and returnToGame with a type and code takes the place of onExit.
     */
    interface ActivityH5Callback extends Marker {
        void onFailed(String key, int code, String msg);

        void onPayMoney(String data);

        void onPutAwards(String data);

        void returnToGame(String type, int code);
    }

}
