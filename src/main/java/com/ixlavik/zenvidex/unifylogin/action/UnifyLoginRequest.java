package com.ixlavik.zenvidex.unifylogin.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixlavik.zenvidex.unifylogin.Debug.UnifyDebug;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.SocialLoginId;
import com.ixlavik.zenvidex.unifylogin.bean.SwitchInfo;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.zenvidex.unifylogin.bean.UserPwdInfo;
import com.ixlavik.zenvidex.unifylogin.tools.AgreementCache;
import com.ixlavik.zenvidex.unifylogin.tools.InitHelper;
import com.ixlavik.zenvidex.unifylogin.tools.LocalAccounts;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.environment.UnifyLoginConfig;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.GetRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.OkHttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.PostStringRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * 统一登录服务器的请求。服务器的返回为 {code, desc, result}：code 为 0 时 onSuccess(0, 返回内容)，
 * 否则 onFail(code, 返回内容)；网络失败为 onFail(-1, 提示文字)；token 失效为 onFail(401, desc + " 401")。
 * 登录类请求成功后记录账号（AccountManager、token、登录方式、本地账号列表）。
 */
public class UnifyLoginRequest {

    private static final String TAG = "UnifyLoginRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static UnifyLoginRequest instance;

    /**
     * 服务器返回的内容
     */
    public static class Response {
        public int code = -1;
        public String desc = "";
        public Object result;
    }

    public static synchronized UnifyLoginRequest getInstance() {
        if (instance == null) {
            instance = new UnifyLoginRequest();
        }
        return instance;
    }

    private UnifyLoginRequest() {
        Context context = UnifyLoginCache.get().getmActivity();
        if (!UnifyDebug.isDebug()) {
            UnifyLoginConfig.checkConfig(context);
        }
        InitHelper.initOkHttp(context);
    }

    public static String getUrlHost() {
        String host = Uri.parse(UnifyLoginConfig.UNIFYLOGIN_URL).getHost();
        return host == null ? "" : host;
    }

    /**
     * 记录登录凭证和登录方式
     */
    public static void saveToken(int loginType, String token, String secret) {
        Context context = UnifyLoginCache.get().getmActivity();
        UserHelper userHelper = new UserHelper(context);
        userHelper.saveTokenAndSecret(token, secret);
        userHelper.saveLoginType(loginType);
        UnifyLoginCache.get().setAccessToken(token);
        UnifyLoginCache.get().setTokenSecret(secret);
    }

    public Response getResult(String json) {
        Response response = new Response();
        try {
            JSONObject object = new JSONObject(json);
            response.code = object.optInt("code", -1);
            response.desc = object.optString("desc");
            response.result = object.opt("result");
        } catch (Exception e) {
            response.desc = json;
        }
        return response;
    }

    //-------------------------------------------登录----------------------------------------------

    /**
     * 用当前 token 取账号信息（token 登录）
     */
    public void verifyCredentials(HashMap<String, String> params, RequestCallback cb) {
        get("account/verify_credentials", params, new LoginCallback(cb));
    }

    /**
     * 登录类请求：成功后记录账号
     */
    public void login(String path, Map<String, String> params, RequestCallback cb) {
        post(path, params, new LoginCallback(cb));
    }

    public void loginWithSingleStepLogin(String loginToken, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_token", loginToken);
        params.put("device_id", UnifyLoginCache.get().getNudid());
        login("account/login_onestep", params, cb);
    }

    /**
     * 渠道登录：interfaceName 为服务器上的渠道登录接口
     */
    public void accountloginByChannal(String interfaceName, HashMap<String, String> params, RequestCallback cb) {
        login(interfaceName, params, cb);
    }

    //-------------------------------------------验证码与手机----------------------------------------------

    /**
     * @param type CodeType 的名字
     */
    public void accountGetcode(String type, String phone, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("mobile", phone);
        params.put("device_id", UnifyLoginCache.get().getNudid());
        post("account/getcode", params, cb);
    }

    public void accountBindPhone(String phone, String code, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", code);
        post("account/bind_phone", params, cb);
    }

    public void accountCheckBind(String phone, String code, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", code);
        post("account/check_bind", params, cb);
    }

    public void accountReplacephone(String nudid, String phone, String code, RequestCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_id", nudid);
        params.put("mobile", phone);
        params.put("code", code);
        post("account/replace_phone", params, cb);
    }

    //-------------------------------------------账号资料----------------------------------------------

    /**
     * 实名认证：card、name、card_type
     */
    public void accountRealName(Map<String, String> params, RequestCallback cb) {
        post("account/realname", params, cb);
    }

    /**
     * 修改密码：old_password、password（没有密码的账号只需 password）
     */
    public void accountUpdataPasswd(HashMap<String, String> params, RequestCallback cb) {
        post("account/update_password", params, cb);
    }

    /**
     * 用验证码重设密码：mobile、code、password
     */
    public void accountresetPassword(HashMap<String, String> params, RequestCallback cb) {
        post("account/reset_password", params, cb);
    }

    public void accountUpdateProfile(HashMap<String, String> params, RequestCallback cb) {
        post("account/update_profile", params, cb);
    }

    public void checkisWorthUser(RequestCallback cb) {
        get("account/worth_user", null, cb);
    }

    /**
     * 游客账号的账号密码，成功时返回 UserPwdInfo
     */
    public void getQuickUser(final RequestCallback cb) {
        get("account/quick_user", null, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                JSONObject result = new JSONObject();
                try {
                    result = new JSONObject(object.toString()).optJSONObject("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cb.onSuccess(code, new Gson().fromJson(String.valueOf(result), UserPwdInfo.class));
            }

            @Override
            public void onFail(int code, Object error) {
                cb.onFail(code, error);
            }
        });
    }

    //-------------------------------------------协议与开关----------------------------------------------

    public void accountagreement(final RequestCallback cb) {
        get("account/agreement", null, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                AgreementCache.cache = parseAgreement(object);
                cb.onSuccess(code, object);
            }

            @Override
            public void onFail(int code, Object error) {
                cb.onFail(code, error);
            }
        });
    }

    public void getAccountSecret(final RequestCallback cb) {
        get("account/privacy", null, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                AgreementCache.secretCache = parseAgreement(object);
                cb.onSuccess(code, object);
            }

            @Override
            public void onFail(int code, Object error) {
                cb.onFail(code, error);
            }
        });
    }

    private AgreementCache.Agreement parseAgreement(Object body) {
        try {
            JSONObject result = new JSONObject(body.toString()).getJSONObject("result");
            return new Gson().fromJson(result.toString(), AgreementCache.Agreement.class);
        } catch (Exception e) {
            Log.e(TAG, "parseAgreement: " + e);
            return null;
        }
    }

    public void consoleSwitch(HashMap<String, String> params, final RequestCallback cb) {
        get("console/switch", params, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object object) {
                try {
                    JSONObject result = new JSONObject(object.toString()).getJSONObject("result");
                    SwitchManager.getInstance().setSwitchInfo(new Gson().fromJson(result.toString(), SwitchInfo.class));
                } catch (Exception e) {
                    Log.e(TAG, "consoleSwitch: " + e);
                }
                cb.onSuccess(code, object);
            }

            @Override
            public void onFail(int code, Object error) {
                cb.onFail(code, error);
            }
        });
    }

    //-------------------------------------------请求----------------------------------------------

    /**
     * 登录类请求的返回：记录账号后回调
     */
    private class LoginCallback implements RequestCallback {
        private final RequestCallback cb;

        LoginCallback(RequestCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onSuccess(int code, Object object) {
            try {
                saveLoginResult(new JSONObject(object.toString()).getJSONObject("result"));
            } catch (Exception e) {
                Log.e(TAG, "login result error: " + e);
                cb.onFail(-1, "登录数据错误");
                return;
            }
            cb.onSuccess(code, object);
        }

        @Override
        public void onFail(int code, Object error) {
            cb.onFail(code, error);
        }
    }

    private void saveLoginResult(JSONObject result) {
        Gson gson = new Gson();
        UnifyLoginResult loginResult = gson.fromJson(result.toString(), UnifyLoginResult.class);
        JSONObject social = result.optJSONObject("social_login_id");
        SocialLoginId socialLoginId = social == null ? new SocialLoginId()
                : gson.fromJson(social.toString(), SocialLoginId.class);
        AccountManager.getInstance().setSocialLoginId(socialLoginId);
        AccountManager.getInstance().setUnifyLoginResult(loginResult);
        saveToken(loginResult.getLoginType(), loginResult.token_key, loginResult.tokenSecret);
        if (loginResult.player != null) {
            new UserHelper(UnifyLoginCache.get().getmActivity()).saveUser(loginResult.getNickName(),
                    loginResult.account == null ? "" : loginResult.account.phone,
                    loginResult.account == null ? "" : loginResult.account.uid, loginResult.player.player_id);
        }
        LocalAccounts.getInstance().addAccountToLocal(loginResult);
    }

    private void post(String path, Map<String, String> params, RequestCallback cb) {
        String url = UnifyLoginConfig.UNIFYLOGIN_URL + path;
        JSONObject body = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(new PostStringRequest(url, null, null, headers(url, "POST"), body.toString(), JSON, 0), path, cb);
    }

    private void get(String path, Map<String, String> params, RequestCallback cb) {
        Uri.Builder builder = Uri.parse(UnifyLoginConfig.UNIFYLOGIN_URL + path).buildUpon();
        builder.appendQueryParameter("platform", "2");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String url = builder.build().toString();
        send(new GetRequest(url, null, null, headers(url, "GET"), 0), path, cb);
    }

    private HashMap<String, String> headers(String url, String method) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user-agent", UseragentUtils.getUseragent(UnifyLoginCache.get().getmActivity()));
        headers.put("Accept-Language", "zh_CN");
        headers.put("Authorization", HeaderUtils.addHeaderTokenOnly(url, method));
        return headers;
    }

    private void send(OkHttpRequest request, final String path, final RequestCallback cb) {
        Log.i(TAG, "request: " + path);
        new RequestCall(request).execute(new StringCallBack() {
            @Override
            public void onResponse(String body, int id) {
                Response response = getResult(body);
                Log.i(TAG, path + " code: " + response.code);
                if (response.code == 0) {
                    cb.onSuccess(0, body);
                } else {
                    cb.onFail(response.code, body);
                }
            }

            @Override
            public void onError(BasicException error, int id) {
                int code = error.getCode() == null ? -1 : error.getCode().intValue();
                Log.i(TAG, path + " error: " + code);
                if (code == OkHttpUtils.NETWORK_ERROR || TextUtils.isEmpty(error.getDesc())) {
                    cb.onFail(-1, "网络连接失败");
                    return;
                }
                Response response = getResult(error.getDesc());
                if (code == 401) {
                    cb.onFail(401, response.desc + " 401");
                } else {
                    cb.onFail(response.code == -1 ? code : response.code, error.getDesc());
                }
            }
        });
    }
}
