/*
 * Runs the credential step of an OAuth 1.0 style login against the server's oauth/ endpoints.
 * createMachine picks one BaseOAuthMachine subclass from a login-type constant. That machine's
 * doAuthorize then posts the request token, device details and type-specific credentials to
 * oauth/authenticate with a signed Authorization header. BaseOAuthMachine adds the request-token
 * and access-token calls, each as a blocking RequestBuilder call on HttpClient2 and as an
 * asynchronous HttpRequest sent through OkHttpUtils with a handler. createMachine fills the static
 * appContext and channelId, and every doAuthorize reads them, so createMachine must run first.
 */
package com.sdk.lib.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.zenvidex.library.nuuid.UuidGetManager;
import com.sdk.lib.internal.HttpClient2.RequestBuilder;
import com.s1.lib.net.NetResponse;
import com.s1.lib.net.OAuthUtil;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * All state lives in static fields, so the whole process shares one context, one channel id and
 * one current machine.
 */
public final class OAuthMachineFactory {
	/**
	 * Holds the application context rather than the caller's own context, so this static field
	 * does not keep an Activity alive. It stays null until createMachine first runs, and
	 * updateDeviceId passes it on without checking.
	 */
	private static Context appContext;
    /**
     * Each login-type code is both a createMachine switch key and, turned into a decimal string,
     * the login_type form field; for example TYPE_WEIXIN goes out as "4".
     */
    public static final int TYPE_LEDOU = 0;
    public static final int TYPE_SINA = 3;
    public static final int TYPE_WEIXIN = 4;
    public static final int TYPE_RENREN = 6;
    public static final int TYPE_TENCENT = 7;
    public static final int TYPE_LENOVO = 8;
    public static final int TYPE_EXTRA_PARAMS = 9;
    public static final int TYPE_PHONE = 13;
    
    /**
     * No createMachine case handles 14, so passing TYPE_RESERVED ends in the
     * IllegalArgumentException of the default branch.
     */
    public static final int TYPE_RESERVED = 14;

    //游戏id + key + token鉴权
    public static final int TYPE_APP_KEY = 15;
    
    //手机号短信验证码
    public static final int TYPE_SMS = 16;


    /**
     * Tag for the Log calls in updateDeviceId and notifyNewDeviceId.
     */
    private static final String TAG = "OAuthMachineFactory";

    /**
     * Reread from RemoteConfig on every createMachine call and sent as channel_id by every
     * doAuthorize and by both real loginAsync overrides. It is null until the first call.
     */
    private static String channelId;
    /**
     * The single live machine; createMachine shuts it down before building a replacement.
     */
    private static OAuthMachine machine;

    /**
     * Refreshes the shared context and channel id, shuts down the previous machine, then builds a
     * new one for the given type and stores it. The returned instance is the same object now held
     * in machine.
     */
    private static OAuthMachine createMachine(final Context context, final int type) {
        appContext = context.getApplicationContext();
        // Read again on every call, so channelId reflects RemoteConfig as of the latest
        // createMachine.
        channelId = RemoteConfig.getInstance(context).getChannelId();
        // The old machine is shut down before the field is overwritten; once replaced, nothing in
        // this class refers to it.
        if (machine != null) {
            machine.shutdown();
        }
        switch (type) {
            case TYPE_LEDOU:
                machine = new LedouOAuthMachine();
                break;
            case TYPE_SINA:
                machine = new SinaOAuthMachine();
                break;
            case TYPE_WEIXIN:
                machine = new WeixinOAuthMachine();
                break;
            case TYPE_RENREN:
                machine = new RenrenOAuthMachine();
                break;
            case TYPE_TENCENT:
                machine = new TencentOAuthMachine();
                break;
            case TYPE_LENOVO:
                machine = new LenovoOAuthMachine();
                break;
            case TYPE_EXTRA_PARAMS:
                machine = new ExtraParamsOAuthMachine();
                break;
            case TYPE_PHONE:
                machine = new PhoneOAuthMachine();
                break;
            case TYPE_APP_KEY:
                machine = new AppKeyOAuthMachine();
                break;
            case TYPE_SMS:
                machine = new SmsOAuthMachine();
                break;
            // Any code without a case fails here, TYPE_RESERVED included; machine has not been
            // reassigned by that point.
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }

        return machine;
    }

    /**
     * Authorizes with device data alone: no credential is read through getParam, and login_type is
     * sent as TYPE_SMS, "16".
     */
    private static final class DeviceOnlyOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("login_type", "" + TYPE_SMS);
            // Reads requestToken.token directly, so requestToken must be filled before doAuthorize
            // runs, or this line throws NullPointerException.
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            // Model, brand and OS release come straight from android.os.Build and need no context.
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            // Appending "" turns the frequency returned by DeviceInfo into the String that this
            // HashMap<String, String> requires.
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            // Account and phone number are sent exactly as DeviceInfo returns them; HashMap
            // accepts a null value, so a null result still adds the key.
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            // Both identifiers are read from the no-argument RemoteConfig instance at request time
            // rather than cached in the machine.
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            params.put("", "2.1");

            // The flag value 273 goes both to buildUrl and to setFlags. Every doAuthorize here
            // uses that same pair, while the token calls in BaseOAuthMachine use 272.
            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            // Signed with the consumer key and secret only; the request token travels solely as
            // the oauth_token form field, not inside this signature.
            builder.addHeader("Authorization",
                    buildOAuthHeader("POST", url));

            // execute returns the NetResponse itself, so this call holds the calling thread until
            // HttpClient2 produces a response.
            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            // parseResult yields either a ServerError or the response body as a String; the next
            // line handles only those two cases.
            final Object result = new ResponseWrapper2(response).parseResult(null);
            // A ServerError is passed up unchanged. Any other result is cast to String and handed
            // to parseAuthorizedResponse, so an unexpected type would fail with
            // ClassCastException.
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    /**
     * Name-and-password login, and the only machine that forwards a verifycode field.
     */
    private static final class LedouOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final String loginName = getParam("login_name");
            final String loginPassword = getParam("login_password");
            final String verifycode = getParam("verifycode");
            
            // Logs the verification code at debug level through LogUtil before any validation.
            LogUtil.d("OAuthMachine", "LedouOAuthMachine verfiycode:" + verifycode);
            // login_name and login_password are both required. A missing one aborts before any
            // network work with a RuntimeException that names the keys. Empty strings pass this
            // check and are sent.
            if (loginName == null || loginPassword == null) {
                throw new RuntimeException(
                        "Ledou or phone number oauth, values mapped to key 'login_name' and " +
                                "'login_password' are required. See OAuthMachine#addExtraParameter " +
                                "for details.");
            }
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("login_name", loginName);
            params.put("login_password", loginPassword);
            // verifycode is added only when present and non-empty: null or "" leaves the key out
            // entirely rather than sending an empty value.
            if (verifycode != null && !TextUtils.isEmpty(verifycode)) {
            	params.put("verifycode", verifycode);
            }
            
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            // login_type goes out as "0", the value of TYPE_LEDOU.
            params.put("login_type", "" + TYPE_LEDOU);
            // The request token from the earlier step is sent as a form field; a null requestToken
            // throws here.
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization",
                    buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    /**
     * Third-party login keyed by the renren_id extra parameter, sent with login_type "6".
     */
    private static final class RenrenOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            final String renrenId = getParam("renren_id");
            // renren_id is mandatory: a null value throws before the request is built, while an
            // empty string is sent as is.
            if (renrenId == null) {
                throw new RuntimeException("Renren oauth, a value mapped to key 'renren_id' is " +
                        "required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("renren_id", renrenId);
            
            params.put("login_type", "" + TYPE_RENREN);
            // Same token, device and identifier fields as the other machines; only the credential
            // key and login_type differ.
            params.put("oauth_token", requestToken.token);
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization",
                    buildOAuthHeader("POST", url));

            // Blocking POST with the shared 20000 ms timeout; the result is handled as in the
            // other machines.
            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    /**
     * Third-party login keyed by the sina_id extra parameter; apart from that key and login_type
     * "3", the request matches the renren_id one.
     */
    private static final class SinaOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            final String sinaId = getParam("sina_id");
            // A null sina_id aborts with a RuntimeException that points to
            // OAuthMachine#addExtraParameter; no network call is made.
            if (sinaId == null) {
                throw new RuntimeException("Sina oauth, a value mapped to key 'sina_id' is " +
                        "required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("sina_id", sinaId);

            params.put("login_type", "" + TYPE_SINA);
            params.put("oauth_token", requestToken.token);
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());
            
            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization",
                    buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    /**
     * Package-visible, unlike most machines, and one of two classes that override loginAsync with
     * a real request. It reads nothing through getParam.
     */
    static final class WeixinOAuthMachine extends BaseOAuthMachine {
    	Object pendingResult;

        @Override
        protected final Object doAuthorize() {
            // The blocking path builds the same field set as loginAsync below. A field added to
            // one must be added to the other, or the two paths send different forms.
            final HashMap<String, String> params = new HashMap<String, String>();

            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("login_type", "" + TYPE_WEIXIN);
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            params.put("", "2.1");

            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization",
                    buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }

        /**
         * Asynchronous variant: builds the same form, checks connectivity, then hands an
         * HttpRequest to OkHttpUtils. The outcome arrives through AuthorizedResponseHandler, not
         * through a return value.
         */
        @Override
        protected final void loginAsync(ResultCallback callback) {
            // Built with the same 273 value as doAuthorize, though this path has no RequestBuilder
            // to take flags.
            final String url
                    = RequestBuilder.buildUrl("oauth/authenticate", 273);

            final HashMap<String, String> params = new HashMap<String, String>();

            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("login_type", "" + TYPE_WEIXIN);
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            params.put("", "2.1");

            params.put("nudid", RemoteConfig.getInstance().getNudid());
            params.put("udid", RemoteConfig.getInstance().getUdid());

            // Without a network the callback fails at once with HttpClient2.defaultError and no
            // request is made. The check follows the form building, so the device lookups above
            // still run.
            if (!HttpClient2.isNetworkAvailable()) {
                callback.onFailure(HttpClient2.defaultError);
                return;
            }

            // 20000 ms connect and read timeouts match the 20000 ms timeout of the blocking path.
            final HttpRequest request = HttpRequest.convert(url, params)
                    .connTimeOut(20000)
                    .readTimeOut(20000);
            request.method(HttpRequest.Method.POST);
            // Signed with buildOAuthHeaderAlt, which passes null rather than "" as the final
            // OAuthUtil.sign argument; doAuthorize above uses buildOAuthHeader.
            request.addHeader("Authorization", buildOAuthHeaderAlt("POST", url));
            // The handler receives this machine as well as the callback; this method returns
            // before the response arrives.
            OkHttpUtils.getInstance().loadHttpRequest(request, new AuthorizedResponseHandler(this, callback));
        }
    }

    /**
     * Third-party login keyed by open_id, sent with login_type "7".
     */
    private static final class TencentOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            final String openId = getParam("open_id");
            // A null open_id throws before any request; the key must be set through the extra
            // parameters before doAuthorize runs.
            if (openId == null) {
                throw new RuntimeException("Tencent oauth, a value mapped to key 'open_id' is " +
                        "required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("open_id", openId);

            // "7" comes from TYPE_TENCENT; the field is how this request differs from the AppKey
            // one, which also sends open_id.
            params.put("login_type", "" + TYPE_TENCENT);
            params.put("oauth_token", requestToken.token);
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization",
                    buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    /**
     * Third-party login keyed by lenovo_login_name, sent with login_type "8".
     */
    private static final class LenovoOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            final String lenovoLoginName = getParam("lenovo_login_name");
            // A null lenovo_login_name throws a RuntimeException, so the blocking call never
            // starts without it.
            if (lenovoLoginName == null) {
                throw new RuntimeException("Lenovo oauth, a value mapped to key 'lenovo_login_name' " +
                        "is required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("lenovo_login_name", lenovoLoginName);

            params.put("login_type", "" + TYPE_LENOVO);
            params.put("oauth_token", requestToken.token);
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization", buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    /**
     * Generic machine: the caller supplies every credential field through getParams, login_type
     * included, and this class only adds the token and device fields.
     */
    private static final class ExtraParamsOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            final HashMap<String, String> customParams = getParams();
            // A null map aborts with a RuntimeException. An empty map passes, and the request then
            // goes out without any login_type field.
            if (customParams == null) {
                throw new RuntimeException("");
            }
            // Custom entries are copied first, so the fixed puts below win on a shared key. For
            // example, a custom channel_id of "x" is replaced by the static channelId, and a
            // custom oauth_token by requestToken.token.
            params.putAll(customParams);

            params.put("oauth_token", requestToken.token);
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization", buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    /**
     * Phone-number login with login_type "13"; the phone parameter is optional here.
     */
    private static final class PhoneOAuthMachine extends BaseOAuthMachine {

        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            final String phone = getParam("phone");

            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("login_type", "" + TYPE_PHONE);
            // A missing phone is sent as an empty string rather than dropped or rejected, so the
            // phone field is always present.
            params.put("phone", phone == null ? "" : phone);
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization", buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }

    
    //游戏id + key + token鉴权
    private static final class AppKeyOAuthMachine extends BaseOAuthMachine {

        /**
         * Sends app_key, access_token and open_id taken from the extra parameters, with login_type
         * "15".
         */
        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            // "15" is the value of TYPE_APP_KEY.
            params.put("login_type", "" + TYPE_APP_KEY);
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            params.put("", "2.1");
            
            // The three values are read without null checks; a missing one becomes a null map
            // value that setParams receives as is.
            final String appKeyId = getParam("app_key");
            final String appKeyToken = getParam("access_token");
            final String appKeyKey = getParam("open_id");

            // These credential puts come after the device fields, so they are the last writes to
            // their keys; open_id here carries the value stored in appKeyKey.
            params.put("app_key", appKeyId);
            params.put("access_token", appKeyToken);
            params.put("open_id", appKeyKey);
            
            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            // The only doAuthorize signed with buildOAuthHeaderAlt; all other machines use
            // buildOAuthHeader on their blocking path.
            builder.addHeader("Authorization", buildOAuthHeaderAlt("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
    }
    
    //手机号短信验证码
    static final class SmsOAuthMachine extends BaseOAuthMachine {
    	Object pendingResult;
    	
        /**
         * SMS-code login with login_type "16": phone and code both come from the extra parameters.
         */
        @Override
        protected final Object doAuthorize() {
            final HashMap<String, String> params = new HashMap<String, String>();

            final String phone = getParam("phone");
            String code = getParam("code");
            
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("login_type", "" + TYPE_SMS);
            // The phone number goes out under the key mobile, not phone as in PhoneOAuthMachine;
            // null becomes an empty string.
            params.put("mobile", phone == null ? "" : phone);
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            // code is sent even when null; unlike verifycode in LedouOAuthMachine, it is not
            // filtered for emptiness.
            params.put("code", code);
            
            final String url = RequestBuilder.buildUrl("oauth/authenticate", 273);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setFlags(273);
            builder.setParams(params);
            builder.setTimeout(20000);  // 20 seconds.
            builder.addHeader("Authorization",
                    buildOAuthHeader("POST", url));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAuthorizedResponse((String) result);
        }
        
        /**
         * Asynchronous twin of doAuthorize with the same form. Unlike WeixinOAuthMachine, it signs
         * with buildOAuthHeader and reports through AuthorizedTokenHandler.
         */
        @Override
        protected final void loginAsync(ResultCallback callback) {
            final String url
                    = RequestBuilder.buildUrl("oauth/authenticate", 273);

            final HashMap<String, String> params = new HashMap<String, String>();

            // Reads phone and code again rather than sharing them with doAuthorize, so values
            // changed between the two calls are picked up.
            final String phone = getParam("phone");
            String code = getParam("code");
            
            params.put("device_resolution", DeviceInfo.getResolution(appContext));
            params.put("login_type", "" + TYPE_SMS);
            params.put("mobile", phone == null ? "" : phone);
            params.put("oauth_token", requestToken.token);
            params.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("channel_id", channelId);
            params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
            
            params.put("device_google_account", DeviceInfo.getGoogleAccount());
            params.put("device_number", DeviceInfo.getPhoneNumber());
            
            params.put("udid", RemoteConfig.getInstance().getUdid());
            params.put("nudid", RemoteConfig.getInstance().getNudid());

            params.put("code", code);
            
            params.put("nudid", RemoteConfig.getInstance().getNudid());
            params.put("udid", RemoteConfig.getInstance().getUdid());

            // With no network, the failure is reported synchronously through the callback before
            // any request object exists.
            if (!HttpClient2.isNetworkAvailable()) {
                callback.onFailure(HttpClient2.defaultError);
                return;
            }

            // The 20000 ms connect and read timeouts mirror the blocking path's single 20000 ms
            // timeout.
            final HttpRequest request = HttpRequest.convert(url, params)
                    .connTimeOut(20000)
                    .readTimeOut(20000);
            request.method(HttpRequest.Method.POST);
            request.addHeader("Authorization", buildOAuthHeader("POST", url));
            // The result is delivered later to AuthorizedTokenHandler, which receives both this
            // machine and the caller's callback.
            OkHttpUtils.getInstance().loadHttpRequest(request, new AuthorizedTokenHandler(this, callback));
        }
    }

    
    /**
     * Builds the signed Authorization value for calls made before any token exists. It takes the
     * OAuth 1.0 protocol fields, with HMAC-SHA1 and an oauth_callback, plus any query parameters
     * of url. OAuthUtil.sign then signs them with the consumer secret, passing "" as the final
     * argument.
     */
    public static String buildOAuthHeader(final String method, final String url) {
        final HashMap<String, String> params = new HashMap<String, String>();

        final RemoteConfig config = RemoteConfig.getInstance();
        final String consumerKey = config.getConsumerKey();
        // A new timestamp and nonce are generated per call, so a header must be built for each
        // request and not reused.
        final String timestamp = OAuthUtil.getTimestamp();
        final String nonce = OAuthUtil.getNonce();
        params.put("oauth_consumer_key", consumerKey);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", timestamp);
        params.put("oauth_nonce", nonce);
        params.put("oauth_version", "1.0");
        params.put("oauth_callback", "dgc-request-token-callback");

        // Stays empty if signing throws, so callers then send an empty Authorization header
        // instead of failing.
        String signature = "";
        final HashMap<String, String> signParams = new HashMap<String, String>();
        params.put("oauth_consumer_key", consumerKey);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", timestamp);
        params.put("oauth_nonce", nonce);
        params.put("oauth_version", "1.0");
        params.put("oauth_callback", "dgc-request-token-callback");

        // query parameters of the url take part in the signature
        if (url != null && url.contains("?")) {
            final int index = url.indexOf("?");
            final String tmpUrl = url.substring(0, index);
            final String[] ss = url.substring(index + 1).split("&");
            for (String str : ss) {
                if (str.contains("=")) {
                    final String[] split = str.split("=");
                    if (!TextUtils.isEmpty(split[0])) {
                        if (str.endsWith("=")) {
                            params.put(split[0], "");
                        } else {
                            params.put(split[0], split[1]);
                        }
                    }
                }
            }
        }
        try {
            // OAuthUtil.sign receives the full url, query included; its return value becomes the
            // header text unchanged. Any exception is swallowed, leaving the empty default.
            signature = OAuthUtil.sign("POST", url, params, config.getConsumerSecret(), "");
        } catch (Exception e) {
            
        }

        return signature;
    }
    
    /**
     * Same field set and query merging as buildOAuthHeader; the only difference is null instead of
     * "" as the final OAuthUtil.sign argument. AppKeyOAuthMachine.doAuthorize and
     * WeixinOAuthMachine.loginAsync use it.
     */
    public static String buildOAuthHeaderAlt(final String method, final String url) {
        final HashMap<String, String> params = new HashMap<String, String>();

        final RemoteConfig config = RemoteConfig.getInstance();
        final String consumerKey = config.getConsumerKey();
        final String timestamp = OAuthUtil.getTimestamp();
        final String nonce = OAuthUtil.getNonce();
        params.put("oauth_consumer_key", consumerKey);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", timestamp);
        params.put("oauth_nonce", nonce);
        params.put("oauth_version", "1.0");
        params.put("oauth_callback", "dgc-request-token-callback");

        String signature = "";
        final HashMap<String, String> signParams = new HashMap<String, String>();
        params.put("oauth_consumer_key", consumerKey);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", timestamp);
        params.put("oauth_nonce", nonce);
        params.put("oauth_version", "1.0");
        params.put("oauth_callback", "dgc-request-token-callback");

        // query parameters of the url take part in the signature
        if (url != null && url.contains("?")) {
            final int index = url.indexOf("?");
            final String tmpUrl = url.substring(0, index);
            final String[] ss = url.substring(index + 1).split("&");
            for (String str : ss) {
                if (str.contains("=")) {
                    final String[] split = str.split("=");
                    if (!TextUtils.isEmpty(split[0])) {
                        if (str.endsWith("=")) {
                            params.put(split[0], "");
                        } else {
                            params.put(split[0], split[1]);
                        }
                    }
                }
            }
        }
        try {
            // A failure here is silent as well and returns "".
            signature = OAuthUtil.sign("POST", url, params, config.getConsumerSecret(), null);
        } catch (Exception e) {
            
        }

        return signature;
    }
    
    /**
     * Adopts a device id supplied from outside. A non-empty value is stored as nudid in
     * RemoteConfig, passed to UuidGetManager, then forwarded to a static setNewDeviceId(String)
     * found by reflection. Null or empty input only logs.
     */
    public static void updateDeviceId(String firstDeviceId) { 
    	// Uses the context saved by createMachine; it is null if no machine has been created yet.
    	Context context = appContext;
		try {
			Log.i(TAG, "updateDeviceId firstDeviceId: " + firstDeviceId);
			if (!TextUtils.isEmpty(firstDeviceId)) {
				
				RemoteConfig.getInstance().putValue("nudid", firstDeviceId);
				UuidGetManager.getInstance().updateUuid(context, firstDeviceId);
		        
		        // The reflective lookup and call fail softly: a missing class or method is logged
		        // at debug level, and the values already stored stay in place.
		        try {
		        	Class<?> cls = Class.forName("");
		        	Method setNewDeviceIdMethod = cls.getMethod("setNewDeviceId", String.class);
		        	setNewDeviceIdMethod.invoke(null, firstDeviceId);
		        } catch (Exception e) {
		        	Log.d(TAG, "setNewDeviceId e: " + e.getMessage());
		        }
			}
		} catch(Exception e) {
			// The outer catch keeps any failure from RemoteConfig or UuidGetManager away from the
			// caller; nothing is rethrown.
			Log.d(TAG, "updateDeviceId e: " + e.getMessage());
		}
	}   
    
	/**
	 * Performs only the reflective setNewDeviceId call from updateDeviceId, without storing the id
	 * anywhere; failures are only logged.
	 */
	private static void notifyNewDeviceId(String newDeviceId) {
    	try {
        	Class<?> cls = Class.forName("");
        	Method setNewDeviceIdMethod = cls.getMethod("setNewDeviceId", String.class);
        	setNewDeviceIdMethod.invoke(null, newDeviceId);
        } catch (Exception e) {
        	Log.d(TAG, "setNewDeviceId e: " + e.getMessage());
        }
	}
	
    /**
     * Shared base for every machine in this class. It supplies the request-token and access-token
     * steps in blocking and asynchronous form, leaves doAuthorize to each subclass and makes
     * loginAsync optional.
     */
    abstract static class BaseOAuthMachine extends OAuthMachine {
    	Object error;
    	Object result;
    	
        /**
         * Signs calls that carry a token. Unlike buildOAuthHeader, it adds oauth_token, omits
         * oauth_callback and does not merge query parameters from url.
         */
        private String buildAuthHeader(
                final String method, final String url, final String token) {
            final HashMap<String, String> params = new HashMap<String, String>();

            final RemoteConfig config = RemoteConfig.getInstance();
            final String consumerKey = config.getConsumerKey();
            final String timestamp = OAuthUtil.getTimestamp();
            final String nonce = OAuthUtil.getNonce();
            params.put("oauth_consumer_key", consumerKey);
            params.put("oauth_token", token);
            params.put("oauth_signature_method", "HMAC-SHA1");
            params.put("oauth_timestamp", timestamp);
            params.put("oauth_nonce", nonce);
            params.put("oauth_version", "1.0");

            // Empty on signing failure, so the request still goes out with an empty header.
            String signature = "";
            try {
                signature = OAuthUtil.sign("POST", url, params,
                        config.getConsumerSecret(), "");
            } catch (Exception e) {
                // Do nothing.
            }
            return signature;
        }

        /**
         * Blocking request-token call with no form fields, flag 272 and a 15000 ms timeout. The
         * body is parsed by parseRequestToken unless a ServerError comes back.
         */
        @Override
        protected final Object doRequestToken() {
            final String url
                    = RequestBuilder.buildUrl("oauth/request_token", 272);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setFlags(272);
            builder.setUrl(url);
            builder.setTimeout(15000);
            builder.addHeader("Authorization", buildOAuthHeader("POST", url));
            // The RetryPolicy is built around this machine, the only blocking call here that sets
            // one.
            builder.setRetryPolicy(new RetryPolicy(this));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseRequestToken((String) result);
        }

        /**
         * Blocking access-token call signed with authorizedToken.token, so the authorize step must
         * have produced authorizedToken first, or this throws NullPointerException. No explicit
         * timeout or retry policy is set.
         */
        @Override
        protected final Object doAccessToken() {
            final String url
                    = RequestBuilder.buildUrl("oauth/access_token", 272);

            RequestBuilder builder = new RequestBuilder();
            builder.setMethod("POST");
            builder.setFlags(272);
            builder.setUrl(url);
            builder.addHeader("Authorization", buildAuthHeader("POST", url, authorizedToken.token));

            final NetResponse response = builder.build().execute(HttpClient2.getInstance());
            final Object result = new ResponseWrapper2(response).parseResult(null);
            return result instanceof ServerError ? result : parseAccessToken((String) result);
        }
        
        /**
         * The default does nothing and never calls the callback; only WeixinOAuthMachine and
         * SmsOAuthMachine override it with a request.
         */
        @Override
        protected void loginAsync(ResultCallback callback) {
        	// not impl    
        }
        
        /**
         * Asynchronous access-token call: posts nudid and udid, signs with authorizedToken.token
         * and reports through AccessTokenHandler. This request sets no timeouts.
         */
        @Override
        protected final void requestAccessTokenAsync(ResultCallback callback) {
            final String url
                    = RequestBuilder.buildUrl("oauth/access_token", 272);

            final HashMap<String, String> params = new HashMap<String, String>();

            params.put("nudid", RemoteConfig.getInstance().getNudid());
            params.put("udid", RemoteConfig.getInstance().getUdid());

            // Offline, the callback gets HttpClient2.defaultError at once and no request is
            // queued.
            if (!HttpClient2.isNetworkAvailable()) {
                callback.onFailure(HttpClient2.defaultError);
                return;
            }

            final HttpRequest request = HttpRequest.convert(url, params);
            request.method(HttpRequest.Method.POST);
            request.addHeader("Authorization", buildAuthHeader("POST", url, authorizedToken.token));
            OkHttpUtils.getInstance().loadHttpRequest(request, new AccessTokenHandler(this, callback));
        }
        
        /**
         * Asynchronous request-token call that posts nudid and udid, which the blocking
         * doRequestToken does not send. Its 15000 ms timeouts match doRequestToken, and it uses
         * requestMax(3) where the blocking path uses a RetryPolicy.
         */
        @Override
        protected final void requestTokenAsync(ResultCallback callback) {
            final String url
                    = RequestBuilder.buildUrl("oauth/request_token", 272);

            final HashMap<String, String> params = new HashMap<String, String>();

            params.put("nudid", RemoteConfig.getInstance().getNudid());
            params.put("udid", RemoteConfig.getInstance().getUdid());

            // The same offline short-circuit as the access-token call, reported through the
            // callback rather than thrown.
            if (!HttpClient2.isNetworkAvailable()) {
                callback.onFailure(HttpClient2.defaultError);
                return;
            }

            final HttpRequest request = HttpRequest.convert(url, params)
                    .method(HttpRequest.Method.POST)
                    .requestMax(3)
                    .connTimeOut(15000)
                    .readTimeOut(15000)
                    .addHeader("Authorization", buildOAuthHeader("POST", url));
            // RequestTokenHandler receives this machine and the callback; the parsed token is
            // handled there, not returned here.
            OkHttpUtils.getInstance().loadHttpRequest(request, new RequestTokenHandler(this, callback));
        }           
    }
}
