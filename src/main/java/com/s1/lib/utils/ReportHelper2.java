/*
 * Builds JSON parameter strings and sends analytics events to the plugin named "dlog" by calling
 * its CustomEvent method through reflection. The login, pay, order and phone-binding helpers fix
 * the event ID and forward to the four-argument reportEvent. Errors during reporting are caught
 * and logged, not thrown to callers.
 */
package com.s1.lib.utils;

import android.text.TextUtils;

import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginManager;

/**
 * 数据上报工具类 DLog
 */
public final class ReportHelper2 {
    public static final String TAG = "ReportHelper";

    // 客户端渠道登录上报，$value 上报 login_status
    public static final String EVENT_CHANNEL_LOGIN = "op_event_id_channel_login";
    public static final String PARAM_LOGIN_STATUS = "login_status";
    // 客户端渠道支付上报，$value 上报 pay_status
    public static final String EVENT_CHANNEL_PAY = "op_event_id_channel_pay";
    public static final String PARAM_PAY_STATUS = "pay_status";
    // 客户端渠道下单上报，$value 上报 order_status
    public static final String EVENT_CHANNEL_ORDER = "op_event_id_channel_order";
    public static final String PARAM_ORDER_STATUS = "order_status";

    //如果未绑定，点击支付提示绑定事件
    public static final String PHONE_BIND_BEFORE_PAY = "PhoneBind_BeforePay";

    //手机绑定事件
    public static final String PHONE_BIND_SHOW = "PhoneBind_show"; //透出绑定手机页面
    public static final String PHONE_BIND_SUCCESS = "PhoneBind_sucess"; //绑定手机成功
    public static final String PHONE_BIND_FAIL = "PhoneBind_fail";  //绑定手机失败

    /**************************************************************************
     * 上报数据参数构造
     *************************************************************************/
    public static String buildParams(String key0, String key1) {
        JsonParams jsonParams = new JsonParams();
        jsonParams.put("key0", key0);
        if (!TextUtils.isEmpty(key1)) {
            jsonParams.put("key1", key1); //可选
        }
        return jsonParams.toString();
    }

    /**
     * Keys are numbered by position, and each value goes through String.valueOf. So buildParams(1,
     * "x", null) gives key0 "1", key1 "x" and key2 "null". A null or empty array adds no entries.
     */
    public static String buildParams(Object... args) {
        JsonParams jsonParams = new JsonParams();
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String value = String.valueOf(args[i]);
                jsonParams.put("key" + i, value);
            }
        }
        return jsonParams.toString();
    }

    public static String buildMessage(String key0, Object key1) {
        // A null key1 stays null and is left out. Any other object is turned into a string, so
        // buildMessage("a", 5) sets key1 to "5".
        return buildParams(key0, key1 == null ? null : String.valueOf(key1));
    }

    /**************************************************************************
     * 上报渠道登陆状态
     *************************************************************************/
    public static void reportLogin(String userId, String loginStatus) {
        // The arguments shift into the four-argument call: the parameter name fills key, userId
        // fills value and the status fills extra. reportPay and reportOrder use the same mapping.
        reportEvent(EVENT_CHANNEL_LOGIN, PARAM_LOGIN_STATUS, userId, loginStatus);
    }

    /**************************************************************************
     * 上报渠道支付状态
     *************************************************************************/
    public static void reportPay(String userId, String payStatus) {
        reportEvent(EVENT_CHANNEL_PAY, PARAM_PAY_STATUS, userId, payStatus);
    }

    /**************************************************************************
     * 上报渠道下单状态
     *************************************************************************/
    public static void reportOrder(String userId, String orderStatus) {
        reportEvent(EVENT_CHANNEL_ORDER, PARAM_ORDER_STATUS, userId, orderStatus);
    }

    /**************************************************************************
     * 如果未绑定，点击支付提示绑定事件
     *************************************************************************/
    public static void reportPhoneBindBeforePay(String userId, String extra, String payStatus) {
        // Here userId fills key, extra fills value and payStatus fills extra, unlike the other
        // helpers, which put a parameter name in key.
        reportEvent(PHONE_BIND_BEFORE_PAY, userId, extra, payStatus);
    }

    /**************************************************************************
     * 上报数据
     *************************************************************************/
    public static void reportEvent(String eventID, String key, String value) {
        try {
            LogUtil.d(TAG, "eventID:" + eventID + ", param:" + key + ", value:" + value);
            // The plugin call is resolved by method name and parameter types, so the dlog plugin
            // needs a CustomEvent method with three String parameters. Any Exception from the
            // lookup or the call is caught and only logged.
            PluginManager.getDefault(null).findPlugin("dlog")
                    .invoke("CustomEvent", new Class[]{String.class, String.class, String.class},
                            new Object[]{eventID, key, value});
        } catch (Exception e) {
            LogUtil.d(TAG, " invoke dlog error e:" + e);
        }
    }

    private static void reportEvent(String eventID, String key, String value, String extra) {
        try {
            LogUtil.d(TAG, "eventID:" + eventID + ", param:" + key + ", value:" + value + ", extra:" + extra);
            // Selects the CustomEvent overload that takes four String parameters, with extra
            // passed fourth.
            PluginManager.getDefault(null).findPlugin("dlog")
                    .invoke("CustomEvent", new Class[]{String.class, String.class, String.class, String.class},
                            new Object[]{eventID, key, value, extra});
        } catch (Exception e) {
            LogUtil.d(TAG, " invoke dlog error e:" + e);
        }
    }
}
