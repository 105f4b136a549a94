/*
 * Wraps the weixin and qq plugins found through PluginManager in callback-style calls for login,
 * user info and profile updates. Before each plugin call, a Class.forName probe checks that the
 * matching SDK class can be loaded; if it cannot, the callback fails at once. Two static flags are
 * shared. resultstatus is cleared when a login starts and set when the plugin reports OK, and
 * getResultstatus reads it later. wechatLoginStatus decides whether getWechatInfo fetches user
 * info directly or logs in first and then calls itself again.
 */
package com.ixlavik.zenvidex.unifylogin.action;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.ixlavik.zenvidex.plugin.weixin.WeixinLogin;
import com.ixlavik.zenvidex.unifylogin.Utils.ULog;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatAndQQstatusCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.bean.QQUserInfo;
import com.ixlavik.zenvidex.unifylogin.bean.WechatUserInfo;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAndQQHelperOnline {
    private final static String tag = "WechatAndQQHelperOnline";
    /**
     * Written by both the Wechat and QQ login paths, so it holds the outcome of whichever login
     * last set it; it is static and has no synchronization.
     */
    private static boolean resultstatus = false;
    /**
     * Set only by a successful Wechat login and cleared at the start of each getWechatLoginInfo,
     * so it stays true across later getWechatInfo calls until the next login attempt.
     */
    private static boolean wechatLoginStatus = false;

    /**
     * Runs on a new thread, so the callback fires off the caller's thread and reports the flag as
     * it stands one second after the call, whether or not a login has finished by then.
     */
    public static void getResultstatus(final WechatAndQQstatusCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the stack trace is printed and the flag is
                    // still read and reported.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i(tag, "getResultstatus 222 onSucceeded=========>" + resultstatus);

                if (resultstatus) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }).start();
    }

    /**
     * 获取微信登录授权回调
     *
     * @param activity
     * @param cb
     */
    public static void getWechatLoginInfo(final Activity activity, final WechatLoginCallBack cb) {

        if (!isSupportWechat()) {
            cb.onFail("unsupport wechat sdk");
        } else {

            // Clearing both flags first means an earlier success cannot be reported for this
            // attempt; if the plugin then reports failure, both stay false.
            resultstatus = false;
            wechatLoginStatus = false;
            final WeixinLogin wxApi = WeixinLogin.getInstance();

            wxApi.login(new PluginResultHandler() {

                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (result.getStatus() == PluginResult.Status.OK) {
                        resultstatus = true;
                        wechatLoginStatus = true;
                        // The appid comes from UnifyLoginCache, not from the result. The message
                        // is parsed as JSON, and a missing key or unparsable text yields an empty
                        // string.
                        cb.onSuccess(UnifyLoginCache.get().getWechatAppid(), getwechatKey2(result.getMessage(), "open_id"), getwechatKey2(result.getMessage(), "access_token"));
                    } else {
                        cb.onFail(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 获取微信个人信息授权回调
     *
     * @param activity
     * @param cb
     */
    public static void getWechatInfo(final Activity activity, final WechatInfoCallBack cb) {

        if (!isSupportWechat()) {
            cb.onFail("unsupport wechat sdk");
        } else {
            PluginManager pm = PluginManager.getDefault(null);
            final WeixinInterface wxApi = (WeixinInterface) pm.findPlugin("weixin");

            if (wechatLoginStatus) {
                wxApi.getWXUserInfo(new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {

                        ULog.i("online.getWechatInfo.result: " + result.getMessage());
                        ULog.i("online.getMessageType: " + result.getMessageType() + ", statue:" + String.valueOf(result.getStatus()));
                        if (result.getStatus() == PluginResult.Status.OK) {
                            cb.onSuccess(result.getMessage());
                        } else {
                            cb.onFail(result.getMessage());
                        }
                    }
                });
            } else {
                getWechatLoginInfo(activity, new WechatLoginCallBack() {

                    @Override
                    public void onSuccess(String appid, String openid, String access_token) {

                        getWechatInfo(activity, cb);
                    }

                    @Override
                    public void onFail(String error) {

                        cb.onFail(error);
                    }
                });
            }
        }
    }

    /**
     * 获得 QQ 授权码授权回调
     *
     * @param activity
     * @param cb
     */
    public static void getQQLoginInfo(final Activity activity, final QQLoginCallBack cb) {

        if (!isSupportQQ()) {
            cb.onFail("unsupport wechat sdk");
        } else {

            resultstatus = false;
            // The QQ path resets only resultstatus and leaves wechatLoginStatus unchanged.
            final QQInterface qqApi = (QQInterface) PluginManager.getDefault(null).findPlugin("qq");

            qqApi.getSnsToken(activity, null, new PluginResultHandler() {

                @Override
                public void onHandlePluginResult(PluginResult result) {

                    Log.i(tag, "getQQLoginInfo 111 onSucceeded=========>" + result.getMessage());
                    if (result.getStatus() == PluginResult.Status.OK) {

                        // The raw message has to be a HashMap whose "TencentSession" entry is a
                        // JSON string holding the four keys read below.
                        String TencentSession = (String) ((HashMap) result.getRawMessage()).get("TencentSession");

                        // getQQKey gives null if the session text cannot be parsed, and an empty
                        // string for a key that is absent.
                        String appid = getQQKey(TencentSession, "app_id");
                        String openid = getQQKey(TencentSession, "openid");
                        String access_token = getQQKey(TencentSession, "access_token");
                        String pf = getQQKey(TencentSession, "pf");
                        cb.onSuccess(appid, openid, access_token, pf);
                        // The flag is set after cb.onSuccess returns, so code running inside that
                        // callback still reads resultstatus as false.
                        resultstatus = true;
                    } else {
                        Log.i(tag, "WechatAndQQHelper 333qq onFail=========>" + result.getRawMessage());
                        cb.onFail(result.getMessage());
                    }
                }
            });

        }
    }

    /**
     * 获得 QQ 用户信息授权回调
     *
     * @param activity
     * @param cb
     */
    public static void getQQInfo(final Activity activity, final QQInfoCallBack cb) {

        if (!isSupportQQ()) {
            cb.onFail("unsupport wechat sdk");
        } else {
            QQInterface qqApi = (QQInterface) PluginManager.getDefault(null).findPlugin("qq");
            qqApi.getQQUserInfo(new PluginResultHandler() {

                @Override
                public void onHandlePluginResult(PluginResult result) {

                    if (result.getStatus() == PluginResult.Status.OK) {
                        Log.i(tag, "getQQInfo=========>" + result.getMessage());
                        cb.onSuccess(result.getMessage());
                    } else {
                        cb.onFail(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Treats content as &-separated key=value pairs and returns the text after the first '=' of
     * the first pair that starts with key. For example, "open_id=abc&access_token=xyz" with key
     * "access_token" gives "xyz". The match is on the prefix, so key "open" would also match
     * "open_id=abc". Returns null when no pair matches.
     */
    private static String getwechatKey(String content, String key) {

        String[] strs = content.split("&");
        for (String s : strs) {

            if (s.startsWith(key)) {

                return s.substring(s.indexOf("=") + 1, s.length());
            }
        }
        return null;
    }

    /**
     * 获取Json 的 Key对应的值
     *
     * @param content
     * @param key
     * @return
     */
    private static String getwechatKey2(String content, String key) {

        // On a parse failure this returns an empty string, whereas getQQKey returns null in the
        // same case.
        String value = "";
        JSONObject json;
        try {
            json = new JSONObject(content);
            value = json.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    private static String getQQKey(String content, String key) {

        JSONObject json;
        String value = null;
        try {
            json = new JSONObject(content);
            value = json.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 更新 用户的 头像等信息
     *
     * @param wechatUserInfo
     */
    public static void updateProfileRequest(final WechatUserInfo wechatUserInfo) {

        // Maps the Wechat fields to the server's parameter names: headimgurl goes to avatar_url
        // and country to nation. Birthday is always sent empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickname", wechatUserInfo.nickname);
        params.put("avatar_url", wechatUserInfo.headimgurl);
        params.put("gender", wechatUserInfo.sex);
        params.put("city", wechatUserInfo.city);
        params.put("province", wechatUserInfo.province);
        params.put("nation", wechatUserInfo.country);
        params.put("birthday", "");

        // The cached player's image and nickname are changed before the request is sent, and
        // onFail does not roll them back, so they keep the new values even if the server update
        // fails.
        AccountManager.getInstance().getUnifyLoginResult().player.image = wechatUserInfo.headimgurl;
        AccountManager.getInstance().getUnifyLoginResult().player.nickname = wechatUserInfo.nickname;

        UnifyLoginRequest.getInstance().accountUpdateProfile(params, new RequestCallback() {

            @Override
            public void onFail(int code, Object error) {

            }

            @Override
            public void onSuccess(int code, Object object) {

                // On success the same values are assigned again, so the cached player already
                // matches them.
                AccountManager.getInstance().getUnifyLoginResult().player.image = wechatUserInfo.headimgurl;
                AccountManager.getInstance().getUnifyLoginResult().player.nickname = wechatUserInfo.nickname;
            }
        });
    }

    /**
     * 更新 用户的 头像等信息
     *
     * @param qqUserInfo
     */
    public static void updateProfileRequest(QQUserInfo qqUserInfo) {

        // In the QQ variant, figureurl_qq_2 becomes the avatar, year becomes the birthday and
        // nation is sent empty. Unlike the Wechat overload, it does not touch the cached player.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickname", qqUserInfo.nickname);
        params.put("avatar_url", qqUserInfo.figureurl_qq_2);
        params.put("gender", qqUserInfo.gender);
        params.put("city", qqUserInfo.city);
        params.put("province", qqUserInfo.province);
        params.put("nation", "");
        params.put("birthday", qqUserInfo.year);

        // Both callbacks are empty, so the outcome of the server call is not reported to the
        // caller.
        UnifyLoginRequest.getInstance().accountUpdateProfile(params, new RequestCallback() {

            @Override
            public void onFail(int code, Object error) {

            }

            @Override
            public void onSuccess(int code, Object object) {

            }
        });
    }

    /**
     * 判断项目集成是否支持 微信 SDK
     *
     * @return
     */
    private static boolean isSupportWechat() {

        boolean isSupport = false;

        try {
            // Only ClassNotFoundException is caught. Any other error thrown while loading or
            // initializing the class propagates to the caller instead of returning false.
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            isSupport = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isSupport;
    }

    /**
     * 判断项目集成是否支持 QQ 登录
     *
     * @return
     */
    private static boolean isSupportQQ() {

        boolean isSupport = false;

        try {
            // This is the same probe as isSupportWechat, applied to the QQ SDK entry class.
            Class.forName("com.tencent.tauth.Tencent");
            isSupport = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isSupport;
    }
}
