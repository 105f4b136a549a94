/*
 * Static facade that forwards game-side requests to plugins looked up by name from the shared
 * PluginManager ("user", "channelUser", "weixin", "qq"). It turns each PluginResult status into an
 * integer code on IxlavikCallback, or into onSucceeded/onFailed on DorriBexCallBack. get, post,
 * socialLogin and the two logout methods post a Runnable to Whale.sApiHandler and return at once,
 * so their result arrives later through the callback. The share, real-name and query methods call
 * their plugins on the calling thread. isUnify decides which login plugin get and post use, and
 * getUnifyInfo reports it alongside RemoteConfig values.
 */
package com.dorribex.android;

import android.app.Activity;

import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.interfaces.IChannel;
import com.dorribex.android.noui.bean.Account;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.net.OAuthUtil;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.IdCardUtil;
import com.s1.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DorriBex {


    /**
     * Tag values compared in isFuncSupport: 1000 selects the "qq" plugin check and 1001 the
     * "weixin" one.
     */
    public static int QQ_SHARE = 1000;
    public static int WECHAT_SHARE = 1001;


    /**
     * 获取玩家的帐号信息
     * @return ArrayList<String>类型
     */
    public static ArrayList<String> getAccountList(){
        // The "user" plugin must already be registered, because the result of findPlugin is cast
        // and dereferenced directly.
        return ((UserLoginInterface) PluginManager.getDefault(null).
                findPlugin("user")).getAccountList();
    }

    static boolean isUnify(){
        // Delegates to DeviceInfo. The value picks the login plugin for get and post and is
        // reported as "isUnify" by getUnifyInfo.
        return DeviceInfo.isUnify();
    }

    /**
     * get请求，类似http
     * @param pathStr 路径
     * @param map 参数
     * @param callback 回调
     */
    public static void get(final String pathStr, final HashMap<String, Object> map,
                           final IxlavikCallback callback) {

        // The request is queued rather than run inline. pathStr, map and callback are captured by
        // reference, so changes the caller makes to map before the Runnable runs are seen by the
        // plugin.
        Whale.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                PluginManager pluginManager = PluginManager.getDefault(null);
                // In unified mode the request goes through "channelUser", otherwise through
                // "user". Both are cast to UserLoginInterface, so whichever is chosen must
                // implement it.
                UserLoginInterface userPlugin = isUnify() ?
                        (UserLoginInterface) pluginManager.findPlugin("channelUser") :
                        (UserLoginInterface) pluginManager.findPlugin("user");

                userPlugin.get(pathStr, map, new PluginResultHandler(){
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        String message = result.getMessage();
                        // Only Status.OK maps to RESULT_SUCCESS. Every other status, including a
                        // cancel, reaches the caller as RESULT_ERROR with the plugin's message.
                        if (PluginResult.Status.OK == result.getStatus()) {
                            callback.onReslut(IxlavikCallback.RESULT_SUCCESS, message);
                        } else {
                            callback.onReslut(IxlavikCallback.RESULT_ERROR, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * post请求，类似http
     * @param pathStr 路径
     * @param map 参数
     * @param callback 回调
     */
    public static void post(final String pathStr, final HashMap<String, Object> map,
                              final IxlavikCallback callback) {

        // Same queueing and plugin choice as get; only the plugin method called differs.
        Whale.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                PluginManager pluginManager = PluginManager.getDefault(null);
                UserLoginInterface userPlugin = isUnify() ?
                        (UserLoginInterface) pluginManager.findPlugin("channelUser") :
                        (UserLoginInterface) pluginManager.findPlugin("user");

                userPlugin.post(pathStr, map, new PluginResultHandler(){
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        String message = result.getMessage();
                        // Same two-way mapping as get: OK gives 0, anything else gives 1.
                        if (PluginResult.Status.OK == result.getStatus()) {
                            callback.onReslut(IxlavikCallback.RESULT_SUCCESS, message);
                        } else {
                            callback.onReslut(IxlavikCallback.RESULT_ERROR, message);
                        }
                    }
                });
            }
        });
    }



    /**
     * 第三方登陆的接口
     * @param activity 当前prensent的activity对象
     * @param platformId 第三方登陆类型
     * @param params 账号操作参数
     * @param callback 账号操作回调
     */
    public static void socialLogin(final Activity activity, final int platformId,
                           final HashMap<String, Object> params, final IxlavikCallback callback) {

        // Unlike get and post, this always uses the "user" plugin, whatever isUnify returns.
        Whale.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                UserLoginInterface userPlugin = (UserLoginInterface) PluginManager.
                        getDefault(null).findPlugin("user");

                userPlugin.socialLogin(activity, platformId, params,
                        new PluginResultHandler() {
                            @Override
                            public void onHandlePluginResult(PluginResult result) {
                                String message = result.getMessage();
                                // Logs the raw result and its message under the tag "DorriBex"
                                // before the callback fires.
                                LogUtil.d("DorriBex", "socialLogin response result:"+result+",msg:"+message);
                                if (PluginResult.Status.OK == result.getStatus()) {
                                    callback.onReslut(IxlavikCallback.RESULT_SUCCESS, message);
                                } else {
                                    callback.onReslut(IxlavikCallback.RESULT_ERROR, message);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 乐斗账号登出
     * @param callback 回调
     */
    public static void ledouAccountNoUiLogout(final IxlavikCallback callback) {
        // Logout is queued the same way and always goes to the "user" plugin.
        Whale.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                UserLoginInterface userPlugin = (UserLoginInterface) PluginManager.
                        getDefault(null).findPlugin("user");

                userPlugin.ledouNoUiAccountLogout(new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {

                        // Only OK is success; any other status is reported as RESULT_ERROR.
                        if (PluginResult.Status.OK == result.getStatus()) {
                            callback.onReslut(IxlavikCallback.RESULT_SUCCESS, result.getMessage());
                        } else {
                            callback.onReslut(IxlavikCallback.RESULT_ERROR, result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 第三方登出的接口
     * @param activity 当前prensent的activity对象
     * @param callback 回调
     */
    public static void socialLogout(final Activity activity,
                             final IxlavikCallback callback) {

        // activity is captured and handed to the plugin when the queued Runnable runs, not when
        // socialLogout is called.
        Whale.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                UserLoginInterface userPlugin = (UserLoginInterface) PluginManager.
                        getDefault(null).findPlugin("user");

                userPlugin.socialLogout(activity, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        String message = result.getMessage();
                        if (PluginResult.Status.OK == result.getStatus()) {
                            callback.onReslut(IxlavikCallback.RESULT_SUCCESS, message);
                        } else {
                            callback.onReslut(IxlavikCallback.RESULT_ERROR, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送微信的分享，封装了微信分享的条件
     * @param activity 发送微信分享的Activity
     * @param weixinMessage 微信的message
     * @param callback 回调
     */
    public static void sendWeixinMessage(Activity activity,
                                         IChannel.WeixinMessage weixinMessage, final IxlavikCallback callback) {
        // Runs on the caller's thread and looks the plugin up on every call.
        WeixinInterface mWeixinInterface = (WeixinInterface) PluginManager.getDefault(null)
                .findPlugin("weixin");
        // With isUserDefaultModule the caller's extras map is forwarded together with the share
        // type. Otherwise each message field is copied into a fresh map.
        if(weixinMessage.isUserDefaultModule){

            if (null == weixinMessage.extras) {
                // A missing extras map is created so the authorize flag can be added. This writes
                // to the caller's weixinMessage, so the map and its "is_weixin_authorize" entry
                // stay on it after the call.
                weixinMessage.extras = new HashMap<String, Object>();
            }
            weixinMessage.extras.put("is_weixin_authorize",weixinMessage.isAuthorize);
            mWeixinInterface.sendWeixinMessage(weixinMessage.msgShareType, weixinMessage.extras,
                    new PluginResultHandler() {
                        @Override
                        public void onHandlePluginResult(PluginResult result) {

                            // Three-way mapping: OK gives RESULT_SUCCESS (0), CANCEL gives
                            // RESULT_CANCEL (2), and any other status gives RESULT_ERROR (1).
                            if (result.getStatus() == PluginResult.Status.OK) {
                                callback.onReslut(IxlavikCallback.RESULT_SUCCESS,
                                        result.getMessage());
                            } else if(result.getStatus() == PluginResult.Status.CANCEL){
                                callback.onReslut(IxlavikCallback.RESULT_CANCEL,
                                        result.getMessage());
                            } else {
                                callback.onReslut(IxlavikCallback.RESULT_ERROR,
                                        result.getMessage());
                            }
                        }
                    });
        } else  {
            // Each field is stored under a fixed key. Null fields become null values, which
            // HashMap accepts, so the map always holds all nine keys.
            HashMap<String, Object> params = new HashMap<>();
            params.put("title", weixinMessage.msgTitle);
            params.put("desc", weixinMessage.msgDescription);
            params.put("share_type", weixinMessage.msgShareType);
            params.put("msg_type", weixinMessage.msgType);
            params.put("text", weixinMessage.fieldText);
            params.put("imageBYTE", weixinMessage.image);
            params.put("web_url", weixinMessage.webUrl);
            params.put("thumb", weixinMessage.thumbImage);
            params.put("image_url", weixinMessage.thumbImageUrl);

            mWeixinInterface.sendWeixinMessage(params, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {

                    // Same three-way mapping as the user-defined path, so callers see identical
                    // codes from either branch.
                    if (result.getStatus() == PluginResult.Status.OK) {
                        callback.onReslut(IxlavikCallback.RESULT_SUCCESS,
                                result.getMessage());
                    } else if(result.getStatus() == PluginResult.Status.CANCEL){
                        callback.onReslut(IxlavikCallback.RESULT_CANCEL,
                                result.getMessage());
                    } else {
                        callback.onReslut(IxlavikCallback.RESULT_ERROR,
                                result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 发送Qq的分享
     * @param activity 发送Qq分享的Activity
     * @param qqShareMessage Qq的message
     * @param callback 回调
     */
    public static void sendQQShareMessage(Activity activity,
                                                IChannel.QQShareMessage qqShareMessage,
                                                final IxlavikCallback callback) {

        // The map is built on the calling thread and passed, together with activity, to the "qq"
        // plugin.
        HashMap<String, Object> params = new HashMap<>();
        params.put("msg_type", qqShareMessage.msgType);
        params.put("title", qqShareMessage.msgTitle);
        params.put("summary", qqShareMessage.msgSummary);
        params.put("targetUrl", qqShareMessage.msgTargetUrl);
        params.put("msg_type", qqShareMessage.msgType);
        params.put("imgUrl", qqShareMessage.msgImgUrl);
        params.put("appName", qqShareMessage.msgAppName);
        params.put("image", qqShareMessage.msgImage);
        params.put("iamgeLocalPath", qqShareMessage.msgImgLocalPath);
        params.put("share_to", qqShareMessage.shareTo);
        params.put("templetIdentifier", qqShareMessage.templetIdentifier);
        params.put("game_player_id", qqShareMessage.gamePlayerId);

        QQInterface mQQInterface = (QQInterface) PluginManager.getDefault(null).
                findPlugin("qq");
        // Cancel is reported separately as RESULT_CANCEL, as in the WeChat share.
        mQQInterface.sendQQShareMessage(activity, params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {

                if (result.getStatus() == PluginResult.Status.OK) {
                    callback.onReslut(IxlavikCallback.RESULT_SUCCESS,
                            result.getMessage());
                } else if(result.getStatus() == PluginResult.Status.CANCEL){
                    callback.onReslut(IxlavikCallback.RESULT_CANCEL,
                            result.getMessage());
                } else {
                    callback.onReslut(IxlavikCallback.RESULT_ERROR,
                            result.getMessage());
                }
            }
        });
    }

    /***
     * 查询玩家是否做过实名认证
     * @param callBack 回调
     */
    public static void isAuthentication(DorriBexCallBack callBack){

        // Reads the cached account from Extend; no request is made.
        final Account account = Extend.getAccount();
        if(account != null){
            // is_auth equal to 1 yields "true". Any other value, for example 0, yields "false".
            // Both are delivered through onSucceeded, and a null account goes to onFailed instead.
            if(account.player.is_auth == 1)
                callBack.onSucceeded("true");
            else callBack.onSucceeded("false");
        }else callBack.onFailed("account is null");
    }

    /***
     * 弹出实名认证
     * @param name    姓名
     * @param cardNum 身份证号
     * @param callBack 回调
     */
    public static void showAuthentication(String name,String cardNum,final DorriBexCallBack callBack){
        // The plugin is fetched before validation, so it is looked up even when the input is
        // rejected.
        UserLoginInterface userPlugin = (UserLoginInterface) com.s1.lib.plugin.PluginManager.
                getDefault(null).findPlugin("user");
        final HashMap<String, Object> params = new HashMap<>();
        // The name is checked first, then the card number. The first failure reports its message
        // and no request is sent. For example, a valid name with a bad card number yields "Invaild
        // idcardcode".
        if(!IdCardUtil.isChineseName(name))
        {
            callBack.onFailed("Invaild symbol");
        }else if(!IdCardUtil.isValidIdCard(cardNum))
        {
            callBack.onFailed("Invaild idcardcode");
        }else {
            params.put("name",name);
            params.put("card",cardNum);
            // Sent directly on the calling thread to the "realnameauth" path. Unlike
            // DorriBex.post, it is not queued and it ignores isUnify.
            userPlugin.post("realnameauth", params, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    // Success reports the fixed string "success"; failure reports the string form
                    // of the raw plugin message.
                    if(result.getStatus() == PluginResult.Status.OK){
                        if(callBack != null)  callBack.onSucceeded("success");
                    } else {if(callBack != null)  callBack.onFailed(result.getRawMessage().toString());}
                }
            });
        }
    }


    /***
     * 回调接口
     */
    public static abstract class DorriBexCallBack{
        /**
         * Subclasses must implement all three methods. The methods in this class report through
         * onSucceeded and onFailed.
         */
        public abstract void onSucceeded(String message);
        public abstract void onFailed(String message);
        public abstract void onCancle(String message);
    }
    /**
     * 获取OAuth分享的Header 的参数数据
     * @param accessToken 申请到的token
     * @param tokenSecret 申请到的token Secret
     * @param params 请求参数
     * @return key-value，表示某个Header 使用某个 value值。
     */
    public static Map<String, Object> getOAuthHeader(String accessToken,
                                                       String tokenSecret,
                                                       HashMap<String, ?> params) {
        // Delegates entirely to OAuthUtil. The returned map goes from header name to header value.
        return OAuthUtil.buildOAuthHeader(accessToken, tokenSecret, params);
    }


    /**
     * 判断指定的功能是否支持
     * @param tag QQ分享或者微信分享
     * @return 是否支持
     */
    public static boolean isFuncSupport(int tag) {

        // Starts as false, so a tag matching neither constant (for example 999) or a missing
        // plugin yields false.
        boolean ret = false;

        if (tag == WECHAT_SHARE) {
            WeixinInterface interfaceWeixin = (WeixinInterface) PluginManager.
                    getDefault(null).findPlugin("weixin");
            // Unlike the share methods, a missing plugin is tolerated here and simply leaves the
            // result false.
            if (interfaceWeixin != null) {
                ret = interfaceWeixin.isSupport();
            }

        } else if (tag == QQ_SHARE) {
            QQInterface interfaceQQ = (QQInterface) PluginManager.
                    getDefault(null).findPlugin("qq");
            if (interfaceQQ != null) {
                ret = interfaceQQ.isSupport();
            }
        }

        return ret;
    }

    public static JSONObject getUnifyInfo() {
        boolean  isUnify = DorriBex.isUnify();
        // Collects the unify flag and RemoteConfig values into one JSON object for the caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isUnify", isUnify);
            // "isOnline" is always written as false.
            jsonObject.put("isOnline", false);
            // Token, secret and channel id all come from the RemoteConfig singleton on each call.
            jsonObject.put("unifyToken", RemoteConfig.getInstance()
                    .getUnifyToken());
            jsonObject.put("unifySecret", RemoteConfig.getInstance()
                    .getUnifySecret());
            jsonObject.put("channelId", RemoteConfig.getInstance().getChannelId());
        } catch (JSONException e) {
            // A JSONException is printed and the object is still returned, holding only the keys
            // put before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Codes passed as the first argument of onReslut. Interface fields are implicitly public
     * static final, so they are constants.
     */
    public interface IxlavikCallback {
        static int RESULT_SUCCESS = 0;
        static int RESULT_ERROR = 1;
        /**
         * Produced only by sendWeixinMessage and sendQQShareMessage; the login and request methods
         * fold cancels into RESULT_ERROR.
         */
        static int RESULT_CANCEL = 2;
        static int TOKEN_EXPIRED = 3;

        /**
         * value carries the plugin's message, or in the share methods the message from any status.
         */
        void onReslut(int code, String value);
    }
}
