/*
 * Holds state and parsers for a three-step OAuth handshake: request token, user authorization,
 * access token. Subclasses make the network calls through the abstract async methods. An
 * AuthThread built on this machine drives the chain through RequestTokenCallback,
 * AuthorizeCallback and AccessTokenCallback, each writing its token into the fields here. The
 * static parsers turn response bodies into token objects, or into a ServerError with err_code -1.
 * The callbacks check the shutdown flag between steps, and shutdown also clears tokens and
 * listener.
 */
package com.sdk.lib.internal;

import android.text.TextUtils;

import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class OAuthMachine {
    private static final String TAG = "OAuthMachine";

    /**
     * Tokens from each step, written by the callback chain; shutdown sets all three back to null.
     */
    protected RequestToken requestToken;
    protected AuthorizedToken authorizedToken;
    /** 最终生成的AccessToken */
    protected AccessToken accessToken;

    /** 工作线程 */
    private Thread workThread;
    /** 终结指令，一旦shutdown为true，则仅执行清理工作 */
    boolean shutdown;
    /** 流程状态监听 */
    AuthListener listener;

    /** 配置信息 */
    private HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Lazily captures the text after "oauth_token=" up to the first "&", so a following "&" is
     * required. Example: "oauth_token=abc&oauth_token_secret=xyz" yields "abc".
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");
    /**
     * Captures everything after "oauth_token_secret=" to the end of the input, so the secret must
     * be the last parameter; the example above yields "xyz".
     */
    private static final Pattern SECRET_PATTERN = Pattern.compile("oauth_token_secret=([\\s\\S]+)");

    /**
     * Splits a body of the form k=v&k=v into a map and builds an AuthorizedToken when both
     * oauth_token and oauth_verifier are present. Empty input, a missing key or an exception all
     * fall through to a ServerError with err_code -1 and the raw body as detail. Example:
     * "oauth_token=t&oauth_verifier=v" gives token t, verifier v and device id null.
     */
    protected static Object parseAuthorizedResponse(String err_detail) {
        try{
            if (TextUtils.isEmpty(err_detail)== false) {
                String[] splitUrlParams = err_detail.split("&");
                LogUtil.d(TAG, "authorizedResponse length: " + splitUrlParams.length);
                HashMap<String, String> authRspResultMap = new HashMap<String, String>(3);
                for (int index = 0; index < splitUrlParams.length; index++) {
                    // Only the text between the first and second "=" becomes the value. A pair
                    // without "=" maps to an empty string, and a repeated key keeps its last
                    // value.
                    String[] splitTokens = splitUrlParams[index].split("=");
                    authRspResultMap.put(splitTokens[0], splitTokens.length > 1 ? splitTokens[1] : "");
                }
                if (authRspResultMap.get("oauth_token") != null && authRspResultMap.get("oauth_verifier") != null) {
                    String token = authRspResultMap.get("oauth_token");
                    String verifier = authRspResultMap.get("oauth_verifier");
                    String firstDeviceId = null;
                    if (authRspResultMap.get("first_device_id") != null) {
                        firstDeviceId = authRspResultMap.get("first_device_id");
                    }
                    // Token and verifier are masked in the log; only the device id is printed.
                    LogUtil.d(TAG, "authorizedResponse oauth_token: *** oauth_verifier:*** first_device_id:" + firstDeviceId);
                    return new AuthorizedToken(token, verifier, firstDeviceId);
                }
            }
        }catch (Exception e){
            LogUtil.d(TAG, "resolveAuthorizedToken e: " + e.getMessage());
        }
        ServerError error = new ServerError();
        error.err_code = -1;
        error.err_detail = err_detail;
        return error;
    }

    /**
     * Extracts request token and secret with the two patterns; if either fails to match, returns a
     * ServerError with err_code -1 carrying the body.
     */
    protected static Object parseRequestToken(String err_detail) {
        Matcher token_matcher = TOKEN_PATTERN.matcher(err_detail);
        Matcher secret_matcher = SECRET_PATTERN.matcher(err_detail);

        // Because of short-circuit evaluation, the token matcher is only searched when a secret
        // was found.
        if (secret_matcher.find() && token_matcher.find()) {
            String requestToken = token_matcher.group(1);
            String requestSecret = secret_matcher.group(1);
            return new RequestToken(requestToken, requestSecret);
        } else {
            ServerError error = new ServerError();
            error.err_code = -1;
            error.err_detail = err_detail;
            return error;
        }
    }

    /**
     * Same parsing as parseRequestToken, producing the AccessToken of the final step.
     */
    protected static Object parseAccessToken(String err_detail) {
        Matcher token_matcher = TOKEN_PATTERN.matcher(err_detail);
        Matcher secret_matcher = SECRET_PATTERN.matcher(err_detail);

        if (secret_matcher.find() && token_matcher.find()) {
            String accessToken = token_matcher.group(1);
            String accessSecret = secret_matcher.group(1);
            return new AccessToken(accessToken, accessSecret);
        } else {
            ServerError error = new ServerError();
            error.err_code = -1;
            error.err_detail = err_detail;
            return error;
        }
    }

    protected OAuthMachine() {

    }

    private synchronized void startThread() {
        LogUtil.i(TAG, "machine begins to work...");
        if (shutdown) {
            throw new IllegalStateException("Machine is already shut down.");
        }
        if (workThread == null) {
            workThread = new AuthThread(this, "oauth_thread");
            workThread.start();
        }
    }

    private void setListener(AuthListener listener) {
        this.listener = listener;
    }


    private void putParam(String key, String value) {
        params.put(key, value);
    }

    private void putAllParams(HashMap<String, String> additions) {
        params.putAll(additions);
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter the machine's
     * configuration.
     */
    public final HashMap<String, String> getParams() {
        return params;
    }

    public final String getParam(String key) {
        return params.get(key);
    }

    /**
     * Only the first call changes state. The thread reference is dropped without stopping the
     * thread; a running chain stops at its next shutdown check, and later callbacks find a null
     * listener.
     */
    public final synchronized void shutdown() {
        if (!shutdown) {
            shutdown = true;
            if (workThread != null) {
                workThread = null;
            }
            requestToken = null;
            authorizedToken = null;
            accessToken = null;
            listener = null;
        }
    }

    private boolean callRequestToken() {
        if (shutdown) {
            return false;
        }
        LogUtil.i(TAG, "callRequestToken");
        Object requestTokenRet = doRequestToken();
        if (requestTokenRet instanceof RequestToken) {
            // requestToken 获取成功
            requestToken = (RequestToken) requestTokenRet;
            return true;
        } else {
            // requestToken 获取失败
            if (listener != null && !(requestTokenRet instanceof ServerError)) {
                ServerError error = HttpClient2.defaultError;
            }
        }
        return false;
    }

    private boolean callAuthorize() {
        if (shutdown) {
            return false;
        }
        LogUtil.i(TAG, "callAuthorize");
        Object authorizeRet = doAuthorize();
        if (authorizeRet instanceof AuthorizedToken) {
            // authorizedToken 获取成功
            authorizedToken = (AuthorizedToken) authorizeRet;
            return true;
        } else {
            // authorizedToken 获取失败
            if (listener != null && !(authorizeRet instanceof ServerError)) {
                ServerError error = HttpClient2.defaultError;
            }
        }
        return false;
    }

    private void callAccessToken() {
        if (shutdown) {
            return;
        }
        LogUtil.i(TAG, "callAccessToken");
        Object accessTokenRet = doAccessToken();
        if (accessTokenRet instanceof AccessToken) {
            // accessToken 获取成功
            accessToken = (AccessToken) accessTokenRet;
            if (listener != null) {
                // Access token, access secret均保存与accessToken中
            }
        } else {
            if (listener != null && !(accessTokenRet instanceof ServerError)) {
                ServerError error = HttpClient2.defaultError;
            }
        }
    }

    /**
     * requestTokenAsync is called by AuthThread, loginAsync by RequestTokenCallback and
     * requestAccessTokenAsync by AuthorizeCallback; each implementation must report to the given
     * callback for the chain to continue.
     */
    protected abstract void requestTokenAsync(ResultCallback restokenCallback);

    protected abstract void loginAsync(ResultCallback callback);

    protected abstract Object doRequestToken();

    protected abstract void requestAccessTokenAsync(ResultCallback callback);

    protected abstract Object doAuthorize();

    protected abstract Object doAccessToken();

    /**
     * Receiver for one async step: onSuccess gets the parsed token object, onFailure the failure
     * value.
     */
    protected static abstract class ResultCallback {

        public abstract void onSuccess(Object authorizedRespText);

        public abstract void onFailure(Object authorizedRespText);
    }

    /**
     * 完成流程的回调监听
     */
    public interface AuthListener {
        public void onStart();

        public void onFinish();
    }

    public static final class RequestToken {
        public String token;
        public String tokenSecret;

        public RequestToken(String token, String secret) {
            this.token = token;
            this.tokenSecret = secret;
        }
    }

    /**
     * firstDeviceId is null when the authorization response did not include it.
     */
    public static final class AuthorizedToken {
        public String token;
        public String verifier;
        public String firstDeviceId;
        public AuthorizedToken(String token, String verifier, String firstDeviceId) {
            this.token = token;
            this.verifier = verifier;
            this.firstDeviceId = firstDeviceId;
        }
    }

    public static final class AccessToken {
        public String token;
        public String tokenSecret;

        public AccessToken(String token, String secret) {
            this.token = token;
            this.tokenSecret = secret;
        }
    }
}
