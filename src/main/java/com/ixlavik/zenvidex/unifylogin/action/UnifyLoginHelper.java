package com.ixlavik.zenvidex.unifylogin.action;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.UnifyLoginApi;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.bean.LoginType;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.FloatUtils;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.VerifyIDUtil;
import com.ixlavik.zenvidex.unifylogin.tools.WorthUserTools;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;

import java.util.HashMap;
import java.util.Map;

/**
 * 各种登录方式的流程：请求统一登录服务器，成功时回调 loginSuccess(UserInfo) 并依次弹出登录后的提示
 * （欢迎浮窗、实名提示或绑定手机的安全提示），失败时回调 loginFail(服务器错误码, 返回内容)
 */
public class UnifyLoginHelper {

    private static final String TAG = "UnifyLoginHelper";
    private static final String THIRD_AUTH_PREFS = "unifyThirdAuth";
    private static UnifyLoginHelper instance;

    public static synchronized UnifyLoginHelper getInstance() {
        if (instance == null) {
            instance = new UnifyLoginHelper();
        }
        return instance;
    }

    private UnifyLoginHelper() {
    }

    //-------------------------------------------上次登录----------------------------------------------

    public static boolean lastLoginIsThirdLogin(Activity activity) {
        int type = new UserHelper(activity).getLastLoginType();
        return type == LoginType.Hqq.getValue() || type == LoginType.Hwx.getValue();
    }

    public static boolean lastLoginTypeIsGuest(Activity activity) {
        return new UserHelper(activity).getLastLoginType() == LoginType.Hdevice.getValue();
    }

    /**
     * 上次登录的 token 是否为统一登录发的（不是渠道登录的 token）
     */
    public static boolean lastLoginTokenIsUnifyToken(Activity activity) {
        return new UserHelper(activity).getLastLoginType() != LoginType.HChannelToken.getValue();
    }

    /**
     * 渠道登录传来了 token（accessToken、tokenSecret）时记为当前 token
     */
    public static boolean isChannelTokenLogin(HashMap data) {
        if (data == null) {
            return false;
        }
        Object token = data.get("accessToken");
        Object secret = data.get("tokenSecret");
        if (token == null || secret == null || TextUtils.isEmpty(token.toString()) || TextUtils.isEmpty(secret.toString())) {
            return false;
        }
        UnifyLoginRequest.saveToken(LoginType.HChannelToken.getValue(), token.toString(), secret.toString());
        return true;
    }

    /**
     * 公共 SDK（渠道登录）保存过的 token（prefs "user"）记为当前 token
     */
    public static boolean getChannelTokenFromSharedPreferences(Activity activity) {
        SharedPreferences preferences = UserHelper.getPreferences(activity, "user");
        String token = UserHelper.decryptToken(preferences.getString(UserHelper.KEY_TOKEN, ""));
        String secret = UserHelper.decryptSecret(preferences.getString(UserHelper.KEY_SECRET, ""));
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            return false;
        }
        UnifyLoginCache.get().setAccessToken(token);
        UnifyLoginCache.get().setTokenSecret(secret);
        return true;
    }

    //-------------------------------------------登录----------------------------------------------

    /**
     * 游客（设备）登录。设备上的账号绑定过手机号时，失败码 1，返回内容 {"result":[手机号]}
     */
    public void guestLogin(Activity activity, boolean newGuest, UnifyLoginListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_id", UnifyLoginCache.get().getNudid());
        params.put("new_guest", newGuest ? "1" : "0");
        boolean showPhones = UnifyLoginCache.get().isFromQuickInto() || UnifyLoginApi.guestLoginShowPhoneLogs;
        params.put("show_phones", showPhones ? "1" : "0");
        login(activity, "account/login_device", params, DlogHelper.GUEST_LOGIN, listener);
    }

    /**
     * 手机号 + 验证码登录
     *
     * @param isRetrieve 找回手机号绑定的原账号
     */
    public void phoneLogin(Activity activity, String phone, String code, boolean isRetrieve, UnifyLoginListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("is_retrieve", isRetrieve ? "1" : "0");
        params.put("device_id", UnifyLoginCache.get().getNudid());
        login(activity, "account/login_code", params, DlogHelper.PHONECODE_LOGIN, listener);
    }

    /**
     * 账号 + 密码登录，密码不对时失败码 2001
     */
    public void loginByUserName(Activity activity, String userName, String passwd, UnifyLoginListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", passwd);
        params.put("device_id", UnifyLoginCache.get().getNudid());
        login(activity, "account/login_user", params, DlogHelper.USERNAME_LOGIN, listener);
    }

    /**
     * 手机号 + 密码登录
     */
    public void loginByPhonePasswd(Activity activity, String phone, String passwd, UnifyLoginListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", passwd);
        params.put("device_id", UnifyLoginCache.get().getNudid());
        login(activity, "account/login_phone", params, DlogHelper.PHONEPASSWD_LOGIN, listener);
    }

    public void qqAuth(final Activity activity, final UnifyLoginListener listener) {
        WechatAndQQHelper.getQQLoginInfo(activity, new QQLoginCallBack() {
            @Override
            public void onSuccess(String appid, String openid, String access_token, String pf) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appid", appid);
                params.put("openid", openid);
                params.put("access_token", access_token);
                params.put("pf", pf);
                saveAuthParams(activity, "qq", params);
                params.put("device_id", UnifyLoginCache.get().getNudid());
                login(activity, "account/login_qq", params, DlogHelper.QQ_LOGIN, listener);
            }

            @Override
            public void onFail(String error) {
                listener.loginFail(-1, error);
            }
        });
    }

    public void wechatAuth(final Activity activity, final UnifyLoginListener listener) {
        WechatAndQQHelper.getWechatLoginInfo(activity, new WechatLoginCallBack() {
            @Override
            public void onSuccess(String appid, String openid, String access_token) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appid", appid);
                params.put("openid", openid);
                params.put("access_token", access_token);
                saveAuthParams(activity, "wechat", params);
                params.put("device_id", UnifyLoginCache.get().getNudid());
                login(activity, "account/login_wechat", params, DlogHelper.WECHAT_LOGIN, listener);
            }

            @Override
            public void onFail(String error) {
                listener.loginFail(-1, error);
            }
        });
    }

    private void login(final Activity activity, String path, Map<String, String> params, final String eventId,
            final UnifyLoginListener listener) {
        DlogHelper.addEventStart(eventId);
        UnifyLoginRequest.getInstance().login(path, params, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                DlogHelper.CustomEventPoint(DlogHelper.LOGIN_SUCCESS, "login_type", eventId, DlogHelper.getPidAndUid(eventId));
                listener.loginSuccess(UserInfo.createUserInfo());
                afterLogin(activity);
            }

            @Override
            public void onFail(int code, Object error) {
                Log.i(TAG, "login fail: " + code);
                DlogHelper.CustomEventPoint(DlogHelper.LOGIN_FAIL, "login_type", eventId, DlogHelper.getExtAndTime(eventId, String.valueOf(code)));
                listener.loginFail(code, String.valueOf(error));
            }
        });
    }

    /**
     * 登录后的提示：欢迎浮窗，然后是实名提示或绑定手机的安全提示，依次弹出
     */
    private void afterLogin(Activity activity) {
        FloatUtils.showFloatDialog(activity);
        if (VerifyIDUtil.dgcConfigNeedRealnameAfterLogin()) {
            VerifyIDUtil.showRealNamePrompt();
        } else {
            WorthUserTools.showSafeDilaogByWorth(activity);
        }
        UnifyLoginDialogManger.showFirstOrderDialog();
    }

    //-------------------------------------------手机与实名----------------------------------------------

    public void bindphone(String phone, String code, RequestCallback cb) {
        UnifyLoginRequest.getInstance().accountBindPhone(phone, code, cb);
    }

    public void readName(String name, String card, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("card", card);
        params.put("card_type", "1");
        UnifyLoginRequest.getInstance().accountRealName(params, cb);
    }

    //-------------------------------------------第三方授权参数----------------------------------------------

    public Map<String, String> getQQLoginParams(Activity activity) {
        return getAuthParams(activity, "qq");
    }

    public Map<String, String> getWechatLoginParams(Activity activity) {
        return getAuthParams(activity, "wechat");
    }

    public void removeQQAuthParams(Activity activity) {
        activity.getSharedPreferences(THIRD_AUTH_PREFS, Context.MODE_PRIVATE).edit().remove("qq").commit();
    }

    public void removeWechatAuthParams(Activity activity) {
        activity.getSharedPreferences(THIRD_AUTH_PREFS, Context.MODE_PRIVATE).edit().remove("wechat").commit();
    }

    private void saveAuthParams(Activity activity, String type, Map<String, String> params) {
        activity.getSharedPreferences(THIRD_AUTH_PREFS, Context.MODE_PRIVATE).edit()
                .putString(type, new org.json.JSONObject(params).toString()).commit();
    }

    private Map<String, String> getAuthParams(Activity activity, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        String saved = activity.getSharedPreferences(THIRD_AUTH_PREFS, Context.MODE_PRIVATE).getString(type, "");
        try {
            org.json.JSONObject object = new org.json.JSONObject(saved);
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, object.optString(key));
            }
        } catch (Exception ignore) {
        }
        return params;
    }
}
