/*
 * Static facade that sends game calls to SDK plugins, each looked up by name through
 * PluginManager.getDefault(null).findPlugin and cast to its interface: "user" for accounts, HTTP
 * and binding, "pay" for purchases and subscriptions, "operating" and "activity_h5" for activity
 * pages, and "weixin", "weiboshare", "msgChannel", "jo" and "normal" for social, channel and
 * general features. Most callback-taking methods follow one pattern. When Whale.isDebug is set
 * they call Whale.showDialog with a label and the caller's callback and do no real work. Otherwise
 * they either call the plugin directly or post a task object to Whale.sApiHandler. Plugin results
 * come back through small handler classes that wrap the caller's callback or notifier. A few
 * features are reached by reflection instead and only log when the target class or method is
 * absent.
 */
package com.ixlavik.single.pack;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.single.pack.interfaces.IChannel;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.jo.api.MsgInterface;
import com.dorribex.jo.api.OperatingInterface;
import com.dorribex.jo.api.ActivityV3Interface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.api.PaymentInterface2;
import com.dorribex.jo.AppInfo2;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.interfaces.WeiboShareInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.IdCardUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.joor.Reflect;

/**
 * 外部接口
 *
 * @see Whale
 * @see IChannel
 */
public final class Extend {
    /**
     * Written into the "bind_type" request field by handlerUserInfo, so the server can tell which
     * account kind is being bound.
     */
    public static final String BIND_TYPE_QQ = "qq";
    public static final String BIND_TYPE_WECHAT = "weixin";
    public static final int PAY_ALIPAY = 31;
    public static final int PAY_WECHAT = 79;
    public static final String PIN_BINDPHONE = "bindPhone";
    public static final String PIN_LOGIN = "login";
    public static final int SUBSCRIPTION_ALIPAY = 1;
    public static final int SUBSCRIPTION_WECHAT = 2;
    private static final String TAG = "Extend";
    /**
     * TYPE_WECHAT and TYPE_QQ choose the branch in bindUserInfo and handlerUserInfo. Their values
     * 1 and 2 are the same as TYPE_SHARE_TIMELINE and TYPE_SHARE_SESSION, so a bare int does not
     * show which family it belongs to.
     */
    public static final int TYPE_QQ = 2;
    public static final int TYPE_SHARE_SESSION = 2;
    public static final int TYPE_SHARE_TIMELINE = 1;
    public static final int TYPE_WECHAT = 1;

    /*********************************插件功能******************************/

    /**
     * 获取快速登入账号列表
     *
     * @return 快速登入账号列表
     */
    public static ArrayList<String> getAccountList() {
        // The plugin is looked up again on every call and nothing is cached here, so the list
        // always reflects the "user" plugin's current state.
        return ((UserLoginInterface) PluginManager.getDefault(null).
                findPlugin("user")).getAccountList();
    }

    /**
     * 网络访问 get 方式
     *
     * @param url           请求的json地址
     * @param reqParams     get的请求为链接参数和请求参数合成的map
     * @param baseCollector 接收返回结果的回调
     */
    public static void get(String url, HashMap<String, Object> reqParams,
                           final IxlavikCallback baseCollector) {
        ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("user")).
                get(url, reqParams, new HttpGetResultHandler(baseCollector));
    }

    /**
     * 网络访问 post方式
     *
     * @param url           请求的json地址
     * @param reqParams     请求参数
     * @param baseCollector 接收返回结果的回调
     */
    public static void post(String url, HashMap<String, Object> reqParams,
                            final IxlavikCallback baseCollector) {
        ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("user")).
                post(url, reqParams, new HttpPostResultHandler(baseCollector));
    }

    /**
     * 无ui的账号登出
     *
     * @param baseCollector 回调
     */
    public static void ledouAccountNoUiLogout(final IxlavikCallback baseCollector) {
        ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("user")).
                ledouNoUiAccountLogout(new NoUiLogoutResultHandler(baseCollector));
    }

    /**
     * @return 获取当前登录账号userId
     */
    public static String getUserId() {
        // The value is read from the user plugin's extended key/value store under the login-id key
        // and cast to String.
        String userId = (String) ((UserLoginInterface) PluginManager.getDefault(null).
                findPlugin("user")).getExtendValue(
                "LAST_LOGIN_USER_ID");
        // If no id is stored, a fixed literal is returned, so callers never receive null or an
        // empty string. Example: a stored "" gives the literal, and a stored "u42" is returned as
        // "u42".
        if (userId == null || TextUtils.isEmpty(userId)) {
            userId = "openId123456";
        }
        return userId;
    }

    /**
     * @return 获取当前登录账号绑定手机
     */
    public static String getUserBindedPhone() {
        // Read from the same extended store as getUserId, but under the phone-number key.
        String bindPhone = (String) ((UserLoginInterface) PluginManager.getDefault(null).
                findPlugin("user")).getExtendValue(
                "PLAYER_PHONE_NUMBER");
        // Null or empty becomes "", so an unbound account yields an empty string rather than null.
        if (bindPhone == null || TextUtils.isEmpty(bindPhone)) {
            bindPhone = "";
        }
        return bindPhone;
    }

    /**
     * 检查当前游戏UID是否有效
     *
     * @param mGameUid       游戏UID
     * @param baseCollecktor 异步回调
     */
    public static void checkGameUid(String mGameUid,
                                    final IxlavikCallback baseCollecktor) {
        ((UserLoginInterface) PluginManager.getDefault(null).
                findPlugin("user")).checkGameUid(mGameUid,
                new CheckGameUidResultHandler(baseCollecktor));
    }


    /**
     * The callback that get, post, ledouAccountNoUiLogout and checkGameUid report through, by way
     * of their handler wrappers. resultCode is one of the three constants below: 0 success, 1
     * error, 2 cancel.
     */
    public interface IxlavikCallback {
        /**
         * @param resultCode 操作返回码
         * @param result     操作描述
         */
        void onReslut(int resultCode, String result);

        // 结果码
        int RESULT_CANCLE = 2;
        int RESULT_ERROR = 1;
        int RESULT_SUCCESS = 0;
    }

    /**
     * 综合活动中心入口
     *
     * @param context Activity
     * @param channel 渠道
     * @param data    初始化参数
     * @param baseCollecktor 异步回调
     */
    @Deprecated
    public static void showActivitiesBoxView(Activity context, final String channel, Map<String, Object> data, final Whale.WhaleCallBack baseCollecktor) {
        // In debug mode the real activity box is never opened. The dialog receives the caller's
        // callback in its place.
        if (Whale.isDebug) {
            Whale.showDialog(context, "showActivityViewV2", baseCollecktor);
        } else {
            ((OperatingInterface) PluginManager.getDefault(null).findPlugin("operating")).showActivitiesBoxView(context, channel, data, new ActivitiesBoxViewListener(baseCollecktor));
        }
    }

    /**
     * This path has no debug branch, so the request always goes to the "operating" plugin. The
     * result is delivered to the notifier through H5GetResultHandler.
     */
    @Deprecated
    public static void h5Get(String url, Map<String, Object> querys, final Whale.WhaleNotifier whaleNotifier) {
        ((OperatingInterface) PluginManager.getDefault(null).findPlugin("operating")).get(url, querys, new H5GetResultHandler(whaleNotifier));
    }

    /**
     * The early return keeps the plugin call from running after the debug dialog. The other
     * methods in this class that use return have the same shape.
     */
    public static void getActivityList(Activity paramActivity, Map<String, String> querys, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(paramActivity, "getActivityList", paramWhaleCallBack);
            return;
        }
        ((ActivityV3Interface) PluginManager.getDefault(null).findPlugin("activity_h5")).getActivityList(querys, new WhaleCallBackResultHandler(paramWhaleCallBack));
    }
    /**
     * paramString is forwarded as the plugin's first argument. The query map is forwarded
     * unchanged.
     */
    public static void reportUserGameData(Activity paramActivity, String paramString, Map<String, String> querys, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(paramActivity, "reportUserGameData", paramWhaleCallBack);
            return;
        }
        ((ActivityV3Interface) PluginManager.getDefault(null).findPlugin("activity_h5")).reportUserGameData(paramString, querys, new WhaleCallBackResultHandler(paramWhaleCallBack));
    }

    /**
     * There is no debug short-circuit; the debug tip is shown and then the real view always opens.
     * The callback can be passed without a wrapper because Extend.ActivityH5Callback extends the
     * plugin's own callback type. The final argument 2 selects the V2 variant.
     */
    public static void showActivityViewV2(Activity activity, int activityId, Map<String, Object> urlParams, final ActivityH5Callback callback) {
        showTip(activity, "showActivityViewV2");
        ((ActivityV3Interface) PluginManager.getDefault(null).findPlugin("activity_h5")).showActivityView(activity, activityId, urlParams, callback, 2);
    }
    /**
     * Identical to showActivityViewV2 except that the plugin receives 3 as its version argument.
     */
    public static void showActivityViewV3(Activity activity, int activityId, Map<String, Object> urlParams, final ActivityH5Callback callback) {
        showTip(activity, "showActivityViewV3");
        ((ActivityV3Interface) PluginManager.getDefault(null).findPlugin("activity_h5")).showActivityView(activity, activityId, urlParams, callback, 3);
    }

    /**
     * paramInt is forwarded to the plugin unchanged as its first argument.
     */
    public static void getUserInfo(Activity paramActivity, int paramInt, Map<String, Object> querys, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(paramActivity, "getUserInfo", paramWhaleCallBack);
            return;
        }
        ((ActivityV3Interface) PluginManager.getDefault(null).findPlugin("activity_h5")).getUserInfo(paramInt, querys, new WhaleCallBackResultHandler(paramWhaleCallBack));
    }

    /*********************************原支付、统计等功能******************************/

    /**
     * 判断是否安装微信
     *
     * @return true为安装
     */
    public static Boolean isWechatInstall(Activity context) {
        // Starts false so that every path returns a non-null Boolean.
        Boolean b = false;
        showTip(context, "isWechatInstall");
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // below is the normal "not installed" path. A non-null result means it is installed.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    "com.tencent.mm", 0);
            if (pInfo == null) {
                b = false;
            } else {
                b = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            b = false;
        }
        return b;
    }

    /**
     * 调试提示
     *
     * @param activity Activity
     * @param msg      调试日志
     */
    public static void showTip(Activity activity, String msg) {
        // The tip is shown only in debug builds, so release callers can call this freely.
        if (Whale.isDebug) {
            Whale.showTip(activity, msg);
        }
    }

    /**
     * 调试提示
     *
     * @param activity Activity
     * @param msg      调试日志
     */
    public static void showTips(Activity activity, String msg) {
        // Same body as showTip. setCurrentActivity calls this spelling.
        if (Whale.isDebug) {
            Whale.showTip(activity, msg);
        }
    }

    /**
     * @return 获取渠道渠道号
     */
    public static String getChannelId(Context context) {
        // The tip goes through Whale.showTip, which takes an Activity, so a non-Activity context
        // skips the tip but still gets the id. The tip text is a fixed literal, not the value
        // returned.
        if (context instanceof Activity) {
            showTip((Activity) context, "getChannelId:" + "TEST0000000");
        }
        // The real channel id comes from the RemoteConfig singleton for this context.
        return RemoteConfig.getInstance(context).getChannelId();
    }


    /**
     * The template send runs as a SendWeixinTemplateMessageTask posted to Whale.sApiHandler rather
     * than on the caller's stack. The callback is invoked from that task.
     */
    public static void sendWeixinMessage(Activity paramActivity, int paramInt, String paramString, Map<String, Object> querys, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(paramActivity, "sendWeixinMessage", paramWhaleCallBack);
        } else {
            Whale.sApiHandler.post(new SendWeixinTemplateMessageTask(paramInt, paramString, querys, paramWhaleCallBack));
        }
    }


    /**
     * 是否短信支付用户
     *
     * @param activity Activity
     * @param imsi     支付的imsi
     * @return true为短信支付用户
     */
    public static boolean isSmsUser(Activity activity, String imsi) {
        // This method has no debug branch, so even in debug mode the "pay" plugin answers
        // synchronously.
        showTip(activity, "isSmsUser:");
        return ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).isSmsUser(imsi);
    }

    /**
     * The activity is captured in the task because the pay-info work runs later, from
     * Whale.sApiHandler.
     */
    public static void getPayInfo(final Activity activity, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getPayInfo", paramWhaleCallBack);
        } else {
            Whale.sApiHandler.post(new GetPayInfoTask(activity, paramWhaleCallBack));
        }
    }

    /**
     * The query map is handed to the task as is. The callback receives the search result when the
     * task runs.
     */
    public static void searchNearby(Activity activity, Map<String, Object> querys, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "searchNearby", paramWhaleCallBack);
        } else {
            Whale.sApiHandler.post(new SearchNearbyTask(querys, paramWhaleCallBack));
        }
    }

    /**
     * Reuses the operating plugin's showActivitiesBoxView entry. ShowH5ViewListener adapts its
     * results to the Notifier instead of to a WhaleCallBack.
     */
    public static void showH5View(Activity activity, String paramString, Map<String, Object> paramObject, final Notifier notifier) {
        showTip(activity, "showH5View");
        ((OperatingInterface) PluginManager.getDefault(null).findPlugin("operating")).showActivitiesBoxView(activity, paramString, paramObject, new ShowH5ViewListener(notifier));
    }

    /**
     * 产品购买
     *
     * @param activity  Activity
     * @param paramName 产品名
     * @param paramId   产品id
     * @param paramPay  支付金额
     */
    public static void purchaseProduct(Activity activity, String paramName, int paramId, float paramPay, final PayResultListener listener) {
        // The amount is passed as a float. Which dskyPay overload runs depends on this argument
        // type, and the listener goes to the plugin unwrapped.
        showTip(activity, "purchaseProduct");
        ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).dskyPay(activity, paramName, paramId, paramPay, listener);
    }

    /**
     * The String amount selects the String overload of dskyPay. Apart from that it does the same
     * as purchaseProduct, and shows the same tip text.
     */
    public static void payBySelect(Activity activity, String paramName, int paramId, String paramPay, final PayResultListener listener) {
        showTip(activity, "purchaseProduct");
        ((PaymentInterface2) PluginManager.getDefault(null)
                .findPlugin("pay")).dskyPay(activity, paramName, paramId, paramPay, listener);
    }


    /**
     * 包月产品购买
     *
     * @param activity  Activity
     * @param paramName 产品名
     * @param paramId   产品id
     */
    public static void subscription(Activity activity, String paramName, int paramId, final Whale.WhaleCallBack paramWhaleCallBack) {
        // Subscription results are adapted to the WhaleCallBack by SubscriptionResultHandler.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "subscription", paramWhaleCallBack);
        } else {
            ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).subscription(activity, paramName, paramId, new SubscriptionResultHandler(paramWhaleCallBack));
        }
    }

    /**
     * The query result reaches the callback through ExtendClosure29.
     */
    public static void subscriptionquery(Activity mActivity, String mName, int mId, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(mActivity, "subscriptionquery", paramWhaleCallBack);
            return;
        }

        ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).subscriptionquery(mActivity, mName, mId, new ExtendClosure29(paramWhaleCallBack));
    }

    /**
     * Close requests go to the plugin with name and id. SubscriptionCloseResultHandler relays the
     * outcome.
     */
    public static void subscriptionclose(Activity mActivity, String mName, int mId, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(mActivity, "subscriptionquery", paramWhaleCallBack);
            return;
        }
        ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).subscriptionclose(mActivity, mName, mId, new SubscriptionCloseResultHandler(paramWhaleCallBack));
    }


    /**
     * Only the agreement id is sent, with no activity, so the plugin can run it without UI.
     */
    public static void thirdpayAgreementunsign(Activity mActivity, int mId, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(mActivity, "thirdpayAgreementunsign", paramWhaleCallBack);
            return;
        }

        ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).thirdpayAgreementunsign(mId, new ThirdpayAgreementUnsignResultHandler(paramWhaleCallBack));
    }

    /**
     * @return 判断是否安装微信
     */
    public static boolean isWXAppInstalled() {
        // Asks the "weixin" plugin rather than the package manager, and unlike isWechatInstall it
        // shows no debug tip.
        return ((WeixinInterface) PluginManager.getDefault(null).
                findPlugin("weixin")).isWXAppInstalled();
    }


    /*********************************公用方法******************************/

    public static boolean isSupportChannel(String classname) {
        // Returns true only when the given name equals the "class_name" entry of AppInfo2.info. A
        // null argument returns false without reading the map.
        boolean flag = false;
        if (classname != null) {
            Object value = AppInfo2.info.get("class_name");
            // The argument is the receiver of equals, so a missing or null "class_name" value
            // compares as false instead of throwing.
            if (classname.equals(value)) {
                flag = true;
            }
            if (Whale.isDebug) {
                LogUtil.d(TAG,"channelClassname: "+classname+"  class_name"+value);
            }
        }
        return flag;
    }

    public static boolean isNeedCTPayConfirm() {
        // Debug mode answers false without touching the "pay" plugin.
        return Whale.isDebug ? false : ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).isNeedCTPayConfirm();
    }

    /*********************************接口定义******************************/
    public interface FuncType {
        /**
         * Function code passed to callFunction and isFunctionSupported. It is also the key of the
         * supportMethods entry below.
         */
        public static final int ON_GAME_PAUSE = 0x01;
    }

    /**
     * The four methods cover the outcomes an activity page can report: awards, exit, failure and
     * payment.
     */
    public interface ActivityResultCallback {
        public void onAwards(String paramString);

        public void onExit();

        public void onFail(String paramString);

        public void onPay(String paramString);
    }

    /**
     * Extends the plugin's callback interface so that an instance can be handed straight to
     * ActivityV3Interface.showActivityView.
     */
    public interface ActivityH5Callback extends ActivityV3Interface.ActivityH5Callback {
        public void onFailed(String paramString1, int paramInt, String paramString2);

        public void onPayMoney(String paramString);

        public void onPutAwards(String paramString);

        public void returnToGame(String paramString, int paramInt);
    }

    /**
     * Static map from function code to method name. It is filled once, by the static block when
     * the class loads.
     */
    private static Map<Integer, String> supportMethods = new HashMap<Integer, String>();

    static {
        supportMethods.put(FuncType.ON_GAME_PAUSE, "onGamePause");
    }

    /**
     * Delegates to the "jo" plugin with no debug branch, so the answer always comes from the
     * plugin.
     */
    public static boolean isFunctionSupported(int function) {
        ChannelApi api = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        return api.isFunctionSupported(function);
    }

    /**
     * Apart from the debug tip, nothing happens here. The activity is not stored anywhere in this
     * class.
     */
    public static void setCurrentActivity(Activity activity) {
        showTips(activity, "setCurrentActivity:" + activity);
    }

    /**
     * Without a parameter map the plugin's three-argument callFunction is used, and
     * WhaleCallBackNotifier relays the result.
     */
    public static void callFunction(Activity activity, int function, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "callFunction", paramWhaleCallBack);
        } else {
            ((ChannelApi) PluginManager.getDefault(null).findPlugin("jo")).callFunction(activity, function, new WhaleCallBackNotifier(paramWhaleCallBack));
        }
    }

    /**
     * The raw Map is forwarded unchanged. CallFunctionNotifier relays the result, distinct from
     * the no-map overload's notifier.
     */
    public static void callFunction(Activity activity, int function, Map param, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "callFunction", paramWhaleCallBack);
        } else {
            ((ChannelApi) PluginManager.getDefault(null).findPlugin("jo")).callFunction(activity, function, param, new CallFunctionNotifier(paramWhaleCallBack));
        }
    }

    /**
     * The redeem lookup is done by the "pay" plugin for the given user id. GetRedeemResultHandler
     * adapts the result.
     */
    public static void getRedeemResult(Activity activity, String userId, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getRedeemResult", paramWhaleCallBack);
        } else {
            ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).getRedeemResult(activity, userId, new GetRedeemResultHandler(paramWhaleCallBack));
        }
    }

    /**
     * Runs as CheckUpdateTask on Whale.sApiHandler. The params map reaches the task unchanged.
     */
    public static void checkUpdate(Activity activity, Map<String, Object> params, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "checkUpdate", paramWhaleCallBack);
        } else {
            Whale.sApiHandler.post(new CheckUpdateTask(params, paramWhaleCallBack));
        }
    }

    /**
     * The plugin's postFeedback takes contact info first and content second, the reverse of this
     * method's parameter order. The swap below keeps both values in the right place.
     */
    public static void postFeedback(Activity activity, String content, String contactInfo, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "postFeedback", paramWhaleCallBack);
        } else {
            ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).postFeedback(contactInfo, content, new WhaleCallBackResultHandler(paramWhaleCallBack));
        }
    }

    /**
     * No debug short-circuit: after the tip, the "normal" plugin always opens the page on the
     * calling thread.
     */
    public static void showAboutPage(Activity activity) {
        showTip(activity, "showAboutPage");
        ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).showAboutPage();
    }

    public static void showFeedbackPage(Activity activity) {
        showTip(activity, "showFeedbackPage");
        // Unlike the about and guide pages, the feedback page is opened from a task posted to
        // Whale.sApiHandler.
        Whale.sApiHandler.post(new ShowFeedbackPageTask());
    }

    public static void showGuidePage(Activity activity) {
        showTip(activity, "showGuidePage");
        ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).showGuidePage();
    }

    /**
     * The save key and the raw bytes are captured in the task and uploaded when it runs. The
     * callback gets the outcome.
     */
    public static void saveGameData(Activity activity, String saveString, byte[] saveContent, final Whale.WhaleCallBack callBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "saveGameData", callBack);
        } else {
            Whale.sApiHandler.post(new SaveGameDataTask(saveString, saveContent, callBack));
        }
    }

    public static void downloadGameData(final Activity activity, final String fileId, final Whale.WhaleDownloadListener callback) {
        // This method has no debug branch, so the download task is posted even in debug mode.
        // Progress and result go to the WhaleDownloadListener.
        Whale.sApiHandler.post(new DownloadGameDataTask(fileId, callback));
    }

    // 用于获取udid
    public static String getUdid(Context context) {
        // Delegates entirely to DeviceIdUtil. This class adds no caching.
        return DeviceIdUtil.getUdid(context);
    }

    public static boolean isWeixinTimelineSupported(Activity activity) {
        showTip(activity, "isWeixinTimelineSupported");
        // Answered synchronously by the "weixin" plugin, after the debug tip.
        return ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).isWeixinTimelineSupported();
    }

    public static void sendWeixinMessage(Activity activity, IChannel.WeixinMessage message, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "sendWeixinMessage", paramWhaleCallBack);
        } else {
            // The message object travels in the task, and the callback is invoked when the send
            // completes.
            Whale.sApiHandler.post(new SendWeixinMessageTask(message, paramWhaleCallBack));
        }
    }

    public static void openMiniObject(Activity activity, IChannel.WeixinMessage message, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "openMiniObject", paramWhaleCallBack);
        } else {
            // Same flow as sendWeixinMessage, with its own task type for the mini-program request.
            Whale.sApiHandler.post(new OpenMiniObjectTask(message, paramWhaleCallBack));
        }
    }

    public static void getWXLoginInfo(Activity activity, Map<String, Object> data, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXLoginInfo", paramWhaleCallBack);
        } else {
            // The login-info task carries only the callback.
            Whale.sApiHandler.post(new GetWXLoginInfoTask(paramWhaleCallBack));
        }
    }

    public static void sendWXRedPackageMessage(Activity activity, int paramInt1, int paramInt2, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "sendWXRedPackageMessage", paramWhaleCallBack);
        } else {
            // Both ints are forwarded unchanged into the task.
            Whale.sApiHandler.post(new SendWXRedPackageMessageTask(paramInt1, paramInt2, paramWhaleCallBack));
        }
    }

    public static void sendQQShareMessage(Activity activity, IChannel.QQShareMessage message) {
        // This overload takes no callback and has no debug branch. The share task is always posted
        // and no result is reported back.
        showTip(activity, "sendQQShareMessage");
        Whale.sApiHandler.post(new SendQQShareMessageTask(message, activity));
    }

    public static void sendQQShareMessage(Activity activity, IChannel.QQShareMessage message, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "sendQQShareMessage", paramWhaleCallBack);
        } else {
            // The callback-taking overload follows the usual debug/task pattern, and the activity
            // travels with the task.
            Whale.sApiHandler.post(new SendQQShareMessageWithCallbackTask(message, activity, paramWhaleCallBack));
        }
    }

    public static void versionUpdateCheck(Activity mContext, Map<String, Object> mData, Whale.WhaleCallBack mCallback) {
        if (Whale.isDebug) {
            Whale.showDialog(mContext, "versionUpdateCheck", mCallback);
        } else {
            // The data map is forwarded into the version-check task.
            Whale.sApiHandler.post(new VersionUpdateCheckTask(mData, mCallback));
        }
    }

    public static void updateVersion(Activity mContext, Map<String, Object> mData, Whale.WhaleCallBack mCallback) {
        if (Whale.isDebug) {
            Whale.showDialog(mContext, "updateVersion", mCallback);
        } else {
            // Same shape as versionUpdateCheck, with a separate task that performs the update.
            Whale.sApiHandler.post(new UpdateVersionTask(mData, mCallback));
        }
    }

    // 获取预计支付方式
    public static void getPredictPayment(Activity mContext, Map<String, Object> mData, Whale.WhaleCallBack mCallback) {
        // Calls the plugin's product-less getPredictPayment, and the data map is not sent. The
        // debug dialog reuses the "updateVersion" label.
        if (Whale.isDebug) {
            Whale.showDialog(mContext, "updateVersion", mCallback);
        } else {
            ((PaymentInterface2)PluginManager.getDefault(null).findPlugin("pay")).getPredictPayment(new WhaleCallBackResultHandler(mCallback));
        }
    }

    /**
     * Passes a product code, which selects the plugin's one-argument-plus-handler overload.
     * PredictPaymentResultHandler relays the result.
     */
    public static void getPredictPayment(Activity context, String productCode, Map<String, Object> data, Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(context, "getPredictPayment", paramWhaleCallBack);
        } else {
            ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).getPredictPayment(productCode, new PredictPaymentResultHandler(paramWhaleCallBack));
        }
    }

    public static void getMultiChargePointConfig(Activity mContext, Map<String, Object> mData, Whale.WhaleCallBack mCallback) {
        if (Whale.isDebug) {
            Whale.showDialog(mContext, "getMultiChargePointConfig", mCallback);
        } else {
            // The lookup runs as a task with the caller's data map.
            Whale.sApiHandler.post(new GetMultiChargePointConfigTask(mData, mCallback));
        }
    }

    /**
     * The plugin is asked whether payCode is usable in this context.
     * IsAvailablePaymentResultHandler relays the answer.
     */
    public static void isAvailablePayment(Activity context, int payCode, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(context, "isAvailablePayment", paramWhaleCallBack);
        } else {
            ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).isAvailablePayment(context, payCode, new IsAvailablePaymentResultHandler(paramWhaleCallBack));
        }
    }

    // 是否支持短信支付
    public static void isSupportSms(Activity mContext, String mData, Whale.WhaleCallBack mCallback) {
        if (Whale.isDebug) {
            Whale.showDialog(mContext, "isSupportSms", mCallback);
        } else {
            // The string argument is captured in the task and checked when the task runs.
            Whale.sApiHandler.post(new IsSupportSmsTask(mData, mCallback));
        }
    }

    public static void isOwnProudct(Activity context, String productId, String receipt, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(context, "isOwnProudct", paramWhaleCallBack);
        } else {
            // The product id and receipt are both handed to ExtendClosure22, which runs on
            // Whale.sApiHandler.
            Whale.sApiHandler.post(new ExtendClosure22(productId, receipt, paramWhaleCallBack));
        }
    }

    public static void getWXUserInfo(Activity activity, final Whale.WhaleCallBack paramWhaleCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXUserInfo", paramWhaleCallBack);
        } else {
            // Also used by bindUserInfo for TYPE_WECHAT, with a wrapping callback.
            Whale.sApiHandler.post(new GetWXUserInfoTask(paramWhaleCallBack));
        }
    }

    /**
     * All three Weibo share methods build their result handler through handlerWeiBoShareResult, so
     * they report to the listener in the same way.
     */
    public static void wbShareText(String content, final Whale.WhaleCommonListener paramWhaleCallBack) {
        ((WeiboShareInterface) PluginManager.getDefault(null).findPlugin("weiboshare")).shareText(content, handlerWeiBoShareResult(paramWhaleCallBack));
    }


    /**
     * Image given as raw bytes. The plugin's byte[] overload is chosen by the argument type.
     */
    public static void wbShareImg(String content, byte[] img, final Whale.WhaleCommonListener paramWhaleCallBack) {
        ((WeiboShareInterface) PluginManager.getDefault(null).findPlugin("weiboshare")).shareImg(content, img, handlerWeiBoShareResult(paramWhaleCallBack));
    }

    /**
     * Bitmap overload of the same share. Both image forms report through the same handler type.
     */
    public static void wbShareImg(String content, Bitmap img, final Whale.WhaleCommonListener paramWhaleCallBack) {
        ((WeiboShareInterface) PluginManager.getDefault(null).findPlugin("weiboshare")).shareImg(content, img, handlerWeiBoShareResult(paramWhaleCallBack));
    }

    private static PluginResultHandler handlerWeiBoShareResult(final Whale.WhaleCommonListener listener) {
        // A new handler is created for each share, so concurrent shares do not share listener
        // state.
        return new WeiboShareResultHandler(listener);
    }

    /**
     * The handler is built before the reflective lookup. If the lookup fails, it is never handed
     * to the plugin, so the listener receives no result.
     */
    public static void showQuestionnaireView(Activity activity, String url, final Whale.WhaleCommonListener listener) {
        ShowQuestionnaireResultHandler handler = new ShowQuestionnaireResultHandler(listener);
        try {
            // Loaded by name at runtime, so the questionnaire module need not be present at build
            // time.
            Class<?> clz = Class.forName("com.idreamsky.plugin.question.QuestionnaireView");
            // newInstance needs an accessible no-argument constructor. A failure lands in the
            // Instantiation or IllegalAccess catch.
            Object questionnaire = clz.newInstance();
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match this exact (Activity, String, PluginResultHandler) list.
            Method m = clz.getMethod("showQuestionnaireView", new Class[]{Activity.class, String.class, PluginResultHandler.class});
            m.invoke(questionnaire, new Object[]{activity, url, handler});
        } catch (ClassNotFoundException e) {
            // Only a missing class is logged through LogUtil. Every other reflective failure below
            // is just printed.
            LogUtil.ew(TAG, e);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void isShowQuestionnaireView(Activity activity, final Whale.WhaleCallBack callBack) {
        IsShowQuestionnaireResultHandler handler = new IsShowQuestionnaireResultHandler(callBack);
        try {
            Class<?> clz = Class.forName("com.idreamsky.plugin.question.QuestionnaireView");
            Object questionnaire = clz.newInstance();
            Method m = clz.getMethod("isShowQuestionnaireView", new Class[]{Activity.class, PluginResultHandler.class});
            m.invoke(questionnaire, new Object[]{activity, handler});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config URL variant reflects on a three-parameter isShowQuestionnaireView, and also
     * swallows every exception.
     */
    public static void isShowQuestionnaireView(Activity activity, String configUrl, final Whale.WhaleCallBack callBack) {
        IsShowQuestionnaireByUrlResultHandler handler = new IsShowQuestionnaireByUrlResultHandler(callBack);
        try {
            Class<?> clz = Class.forName("com.idreamsky.plugin.question.QuestionnaireView");
            Object questionnaire = clz.newInstance();
            Method m = clz.getMethod("isShowQuestionnaireView", new Class[]{Activity.class, String.class, PluginResultHandler.class});
            m.invoke(questionnaire, new Object[]{activity, configUrl, handler});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getChargePointConfig(final Activity mContext,
                                            Map<String, String> inputParams,
                                            final Whale.WhaleCallBack mCallback) {

        if (Whale.isDebug) {
            Whale.showDialog(mContext, "getChargePointConfig", mCallback);
        }
    }

    /**
     * The share count is fetched by a task posted to Whale.sApiHandler.
     */
    public static void getWXRedPackageShareCount(Activity activity, final Whale.WhaleCallBack mCallback) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXRedPackageShareCount", mCallback);
        } else {
            Whale.sApiHandler.post(new GetWXRedPackageShareCountTask(mCallback));
        }
    }

    public static void bindingPhone(String mobile, String code, final Whale.WhaleCallBack mCallback) {
        // The binding goes through the user plugin's generic post with the "bindphone" endpoint.
        // The request type is fixed to "mobile".
        UserLoginInterface loginplugin = (UserLoginInterface) PluginManager.getDefault(null).findPlugin("user");
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("type", "mobile");
        dataMap.put("mobile", mobile);
        dataMap.put("code", code);
        // BindingPhoneResultHandler adapts the post result to the WhaleCallBack.
        loginplugin.post("bindphone", dataMap, new BindingPhoneResultHandler(mCallback));
    }

    public static void realNameAuth(String realname, String idcardcode, final Whale.WhaleCallBack callBack) {
        // The plugin is looked up before validation, but nothing is sent unless both checks pass.
        UserLoginInterface loginplugin = (UserLoginInterface) PluginManager.getDefault(null).findPlugin("user");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The name is checked first and the id card second. Only the first failing check is
        // reported, with code -1, and the method returns without any request. callBack is used
        // without a null check.
        if (!IdCardUtil.isChineseName(realname)) {
            callBack.onFailed(-1, "Invaild symbol");
            return;
        } else if (!IdCardUtil.isValidIdCard(idcardcode)) {
            callBack.onFailed(-1, "Invaild idcardcode");
            return;
        }
        params.put("name", realname);
        params.put("card", idcardcode);

        // A server request happens only after both local checks pass, with the name under "name"
        // and the id number under "card".
        loginplugin.post("realnameauth", params, new RealNameAuthResultHandler(callBack));
    }

    public static void getVerificationCode(String phone, String type, final Whale.WhaleCallBack callBack) {
        UserLoginInterface loginplugin = (UserLoginInterface) PluginManager.getDefault(null).findPlugin("user");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // type is forwarded unchanged, so the caller decides which verification flow the code is
        // requested for.
        params.put("type", type);
        params.put("phone", phone);
        loginplugin.post("getCode", params, new PhoneVerificationCodeResultHandler(callBack));
    }

    public static void loginByPhone(String mobile, String verificationCode, final Whale.WhaleCallBack callBack) {
        UserLoginInterface loginplugin = (UserLoginInterface) PluginManager.getDefault(null).findPlugin("user");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The fixed type "login" equals PIN_LOGIN. The code from getVerificationCode is sent back
        // under "code".
        params.put("type", "login");
        params.put("phone", mobile);
        params.put("code", verificationCode);
        loginplugin.post("loginbyphone", params, new LoginByPhoneResultHandler(callBack));
    }


    private static void getQQUserinfoAuto(Activity activity,
                                          final Whale.WhaleCallBack callBack) {

        // In debug mode this path shows the dialog with the "getWXUserInfo" label.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXUserInfo", callBack);
        } else {
            LogUtil.i(TAG, "getQQUserinfoAuto");
            // The QQ lookup runs as a task that keeps the activity.
            Whale.sApiHandler.post(new GetQQUserInfoAutoTask(activity, callBack));
        }

    }

    /*
     * @param activity
     * @param form 获取类型：1-微信用户信息　2-QQ用户信息
     * @param callBack
     *
     */
    public static void bindUserInfo(
            Activity activity,
            int form,
            final Whale.WhaleCallBack callBack) {

        // form selects the source: TYPE_WECHAT (1) fetches through getWXUserInfo and TYPE_QQ (2)
        // through getQQUserinfoAuto. Each is given a wrapping callback.
        LogUtil.i(TAG, "bindUserInfo type = " + form);

        // Any other form value falls through both branches, so nothing runs and callBack is never
        // invoked.
        if (form == TYPE_WECHAT) {
            getWXUserInfo(activity, new BindWechatUserInfoCallback(callBack));
        } else if (form == TYPE_QQ) {
            getQQUserinfoAuto(activity, new BindQQUserInfoCallback(callBack));
        }

    }

    /**
     * 绑定微信用户信息
     *
     * @see #bindUserInfo
     */
    static void bindUserinfowechat(String userInfo,
                                   final Whale.WhaleCallBack callBack) {
        // The raw user-info JSON is converted by handlerUserInfo and posted to the "binduserinfo"
        // endpoint.
        UserLoginInterface loginplugin = (UserLoginInterface) PluginManager.getDefault(null).
                findPlugin("user");
        LogUtil.i(TAG, "userInfo = " + userInfo);
        // TYPE_WECHAT selects the WeChat field mapping, which also sends openid and unionid.
        loginplugin.post("binduserinfo", handlerUserInfo(userInfo, TYPE_WECHAT),
                new BindWechatUserInfoResultHandler(callBack));
    }

    /**
     * 绑定QQ用户信息
     *
     * @see #bindUserInfo
     */
    static void bindUserinfoQQ(String userInfo,
                               final Whale.WhaleCallBack callBack) {
        UserLoginInterface loginplugin = (UserLoginInterface) PluginManager.getDefault(null).
                findPlugin("user");
        LogUtil.i(TAG, "userInfo = " + userInfo);
        // Same endpoint as the WeChat variant. TYPE_QQ selects the QQ field mapping and bind_type
        // "qq".
        loginplugin.post("binduserinfo", handlerUserInfo(userInfo, TYPE_QQ),
                new BindQQUserInfoResultHandler(callBack));
    }

    /**
     * 解析用户信息
     *
     * form 获取类型：1-微信用户信息　2-QQ用户信息
     */
    private static HashMap<String, Object> handlerUserInfo(String userInfo, int form) {
        // Maps provider-specific JSON keys onto the server's common field names. A form that is
        // neither type returns an empty map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            if (form == TYPE_QQ) {
                // For QQ, the avatar comes from "figureurl_qq_1" and gender from "gender". opt
                // puts null into the map for any absent key.
                JSONObject json = new JSONObject(userInfo);
                params.put("another_nick_name", json.opt("nickname"));
                params.put("avatar_url", json.opt("figureurl_qq_1"));
                params.put("gender", json.opt("gender"));
                params.put("nation", json.opt("country"));
                params.put("province", json.opt("province"));
                params.put("city", json.opt("city"));
                params.put("bind_type", BIND_TYPE_QQ);
            } else if (form == TYPE_WECHAT) {
                // For WeChat, the avatar comes from "headimgurl" and gender from "sex", and openid
                // and unionid are added. Example: {"nickname":"A","sex":1} gives
                // another_nick_name="A", gender=1, bind_type="weixin", and null for the other
                // keys.
                JSONObject json = new JSONObject(userInfo);
                params.put("another_nick_name", json.opt("nickname"));
                params.put("avatar_url", json.opt("headimgurl"));
                params.put("gender", json.opt("sex"));
                params.put("nation", json.opt("country"));
                params.put("province", json.opt("province"));
                params.put("city", json.opt("city"));
                params.put("bind_type", BIND_TYPE_WECHAT);
                params.put("openid", json.opt("openid"));
                params.put("unionid", json.opt("unionid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static Account getAccount() {
        // Reflection is needed because UserLoginInterface exposes no getAccount method.
        UserLoginInterface userLoginPlugin = (UserLoginInterface) PluginManager.getDefault(null).findPlugin("user");
        Account account = null;
        Class clazz = userLoginPlugin.getClass();
        try {
            // getDeclaredMethod looks only at the plugin's concrete class, not its superclasses.
            // Without setAccessible, a non-public method fails with IllegalAccessException.
            Method sLedouGameLogm = clazz.getDeclaredMethod("getAccount");
            account = (Account) sLedouGameLogm.invoke(userLoginPlugin);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // On any caught reflective failure the result stays null, so callers must handle null.
        return account;
    }

    public static void getPlayerIdForUdids(final Activity activity, final Whale.WhaleCallBack callBack) {
        // Without a network, the method returns without touching the callback at all.
        if (HttpClient2.isNetworkAvailable()) {

            // Prefixing the empty string turns a null setting into the text "null". The emptiness
            // check below therefore skips the entry only for an empty setting.
            String androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            HashMap<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(androidId)) {
                // Every identifier is passed through DeviceIdUtil.encodeUdid before being put in
                // the map. The same encoding is applied to all three entries.
                String encode1 = DeviceIdUtil.encodeUdid(androidId);
                map.put("android_id", encode1);
            }
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

            // The identifier combining the telephony device id with the Android id is added only
            // when READ_PHONE_STATE is granted. A SecurityException is still caught, and then the
            // entry is skipped.
            if (DeviceIdUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    String encode2 = DeviceIdUtil.encodeUdid(telephonyManager.getDeviceId() + "+" + androidId);
                    map.put("imei_android_id", encode2);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            // The MAC-based entry is added only with ACCESS_WIFI_STATE granted and connection info
            // available.
            if (DeviceIdUtil.hasPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // Colons are stripped before joining. Example: "aa:bb:cc:dd:ee:ff" with
                    // android id X becomes "aabbccddeeff+X", which is then encoded.
                    String encode3 = DeviceIdUtil.encodeUdid(wifiInfo.getMacAddress().replace(":", "") + "+" + androidId);
                    map.put("mac_android_id", encode3);
                }
            }

            // If no identifier could be collected, the callback is told at once with -1 and no
            // request is sent.
            if (map.size() == 0) {
                callBack.onFailed(-1, "udids is null");
            } else {
                String url = "account/getPlayIdsByUdids";
                // The collected entries are sent as GET parameters. PlayerIdsByUdidsCallback
                // relays the response to callBack.
                HttpClient2.request("GET", url, map, 257, null,
                        new PlayerIdsByUdidsCallback(callBack));
            }
        }
    }

    public static void registerMsgChannel(Activity activity,final Whale.WhaleCallBack iMsgChannelMsgCallback, MsgInterface.MsgParamsCallBack msgParamsCallBack){
        // The params callback is set before the service starts, so it is in place for the first
        // message. A missing plugin skips that step, and startMsgService then reports the failure.
        MsgInterface msg=getMsgInterface();
        if (msg!=null){
            msg.setMsgParamsCallBack(msgParamsCallBack);
        }
        startMsgService(msg,activity,iMsgChannelMsgCallback);
    }

    public static void registerMsgChannel(final Activity activity,final Whale.WhaleCallBack iMsgChannelMsgCallback){
        // The overload without a params callback starts the service directly.
        startMsgService(getMsgInterface(),activity,iMsgChannelMsgCallback);
    }

    private static MsgInterface getMsgInterface(){
        // May return a null plugin. startMsgService handles that case instead of its callers.
        return  (MsgInterface) PluginManager.getDefault(null).findPlugin("msgChannel");
    }

    private static void startMsgService(MsgInterface msg,final Activity activity,final Whale.WhaleCallBack iMsgChannelMsgCallback){
        // With no plugin, the failure is reported with -1, and only if a callback was supplied.
        if (msg!=null){
            msg.startService(activity, new StartMsgServiceResultHandler(iMsgChannelMsgCallback));
        }else{
            if (iMsgChannelMsgCallback!=null){
                iMsgChannelMsgCallback.onFailed(-1, "Get msgChannel plugin fail...");
            }
        }
    }

    public static void showUserAgreementViewUnify(Activity activity, boolean buttonStatus, final Whale.WhaleCallBack iUserPrivacyPolicyCallback) {
        showTip(activity, "showUserAgreementViewUnify");

        // The handler is created up front. If reflection fails, the callback is never called.
        UnifyUserAgreementResultHandler handler = new UnifyUserAgreementResultHandler(iUserPrivacyPolicyCallback);
        try {
            // jOOR first calls the static getInstance on the login plugin class, unwraps the
            // instance with get(), and then calls showUserAgreementView on it with the three
            // arguments.
            Reflect.on((Object) Reflect.onClass("com.dorribex.android.noui.impl.UserLoginPlugin")
                    .call("getInstance")
                    .get()).call("showUserAgreementView", activity, buttonStatus, handler);
        } catch (Exception e) {
            // Any failure, such as a missing class or method or an error inside the call, is only
            // logged at debug level.
            Log.d(TAG,"用户或隐私协议模块不可用");
        }

    }
    public static void showUserPrivacyViewUnify(Activity activity, boolean buttonStatus, final Whale.WhaleCallBack iUserPrivacyPolicyCallback) {
        showTip(activity, "showUserPrivacyViewUnify");

        // Same reflective route as showUserAgreementViewUnify, but it calls showUserPrivacyView
        // with a privacy-specific handler.
        UnifyUserPrivacyResultHandler handler = new UnifyUserPrivacyResultHandler(iUserPrivacyPolicyCallback);
        try {
            Reflect.on((Object) Reflect.onClass("com.dorribex.android.noui.impl.UserLoginPlugin")
                    .call("getInstance")
                    .get()).call("showUserPrivacyView", activity, buttonStatus, handler);
        } catch (Exception e) {
            // As with the agreement view, failures are logged and the callback receives nothing.
            Log.d(TAG,"用户或隐私协议模块不可用");
        }

    }
}
