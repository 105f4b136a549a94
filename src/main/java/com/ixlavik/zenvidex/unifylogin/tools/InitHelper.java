/*
 * Static setup routines for the unified login module, all writing into or reading from the shared
 * UnifyLoginCache. initAppKey copies the app key, secret, game id and UI flag from a caller map,
 * initToken loads the stored token pair, and initOkHttp configures the HTTP client for the login
 * host. initUdid then requests a device id using the cached game id and access token. Only when
 * that succeeds does it store the id and chain the logging SDK setup, the console switch fetch and
 * the agreement and privacy policy fetches, so values cached before initUdid are the ones those
 * steps see.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.UserHelper;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.tools.SwitchUtil.MsEnvClient;
import com.ixlavik.zenvidex.unifylogin.tools.environment.UnifyLoginConfig;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.zenvidex.library.nuuid.UuidCallback;
import com.zenvidex.library.nuuid.UuidGetManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class InitHelper {
    private static final String TAG = "UnifyLogin.InitHelper";
    /**
     * Set only after consoleSwitch succeeds, so later calls skip the request; a failure leaves it
     * false and a later call retries.
     */
    private static boolean initSwitch = false;

    public static void initUdid(Activity activity, boolean applyPermission) {
        Log.i(TAG,"initUdid applyPermission:  "+applyPermission);
        // Game id and access token are read from the cache at call time, so a token loaded by
        // initToken beforehand is the one sent.
        UuidGetManager.getInstance().build().gameId(UnifyLoginCache.get().getGameId()).accessToken(UnifyLoginCache.get().getAccessToken()).applyPermission(applyPermission).uuidCallBack(new UuidCallback() {
            @Override
            public void onSuccess(String nuudid) {
                Log.i(TAG,"uuid_onSuccess = " + nuudid);
                UnifyLoginCache.get().setNudid(nuudid);
                // The returned instance is not used; only getInstance runs here, before the
                // logging SDK and switch requests.
                MsEnvClient.getInstance();

                // initDlogHelper reads the nudid from the cache, so it must follow setNudid above.
                initDlogHelper();

                initSwitch();
                getAccountagreement();
                getAccountSecret();
            }

            @Override
            public void onFailed(String msg) {
                // On failure nothing downstream runs: no logging SDK setup, switch or agreement
                // fetch.
                Log.i(TAG,"uudid_onFailed");
            }

        }).inject(activity);
    }

    public static void initAppKey(Activity activity ,HashMap<String, Object> msg){
        try {
            // A null or empty map leaves the cache untouched.
            if(msg != null && !msg.isEmpty()){
                // A missing key yields null and toString then throws, which the catch below turns
                // into a log with nothing stored.
                String key = getObjectWithMap(msg, "UnifyKey_AppKey").toString();
                String secret = getObjectWithMap(msg, "UnifyKey_AppSecret").toString();
                String gameId = (String) getObjectWithMap(msg,"UnifyKey_Game_id");
                // String.valueOf of a missing value gives "null", so only a stored "1" sets the
                // flag; an Integer 1 also becomes "1" and sets it.
                boolean enableUI = String.valueOf(getObjectWithMap(msg,"UnifyKey_NotUI")).equals("1");

                // Key and secret are both required; if either is empty nothing, not even the game
                // id, is stored.
                if(TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)){
                    return;
                }
                UnifyLoginCache.get(activity).setConsumerKey(key);
                UnifyLoginCache.get(activity).setConsumerSecret(secret);
                // An empty game id keeps whatever game id was cached before.
                if (!TextUtils.isEmpty(gameId)) {
                    UnifyLoginCache.get(activity).setGameId(gameId);
                }
                UnifyLoginCache.get(activity).setNotUI(enableUI);
            }
        }catch (Exception e){
            Log.i(TAG,"无配置文件版本初始化参数解析错误 ===>>>> "+msg);
            e.printStackTrace();
        }
    }

    public static void initToken(Activity activity) {
        UnifyLoginCache.get().setAccessToken(new UserHelper(activity).getAccessToken());
        UnifyLoginCache.get().setTokenSecret(new UserHelper(activity).getTokenSecret());
    }
    public static void initDlogHelper() {
        UnifyLoginCache unifyLoginCache = UnifyLoginCache.get();
        DlogHelper.initDlogSdk(unifyLoginCache.getmActivity(), unifyLoginCache.getGameId(), unifyLoginCache.getConsumerKey(),unifyLoginCache.getChannel(),
                unifyLoginCache.getNudid(), unifyLoginCache.getSdkVersion());
    }
    public static void initOkHttp(Context context) {
        try {
            // Only the host of the configured URL is passed on; a malformed URL leaves the client
            // uninitialized and just prints the trace.
            URL unifyUrl = new URL(UnifyLoginConfig.UNIFYLOGIN_URL);

            OkHttpUtils.initClient(context, new String[] { unifyUrl.getHost() });

            // The packet capture flag is copied from MsEnvClient at this moment and is not updated
            // by this class afterwards.
            OkHttpUtils.getInstance().setIsPacketCaptureSwitch(MsEnvClient.getInstance().isPacketCaptureSwitch());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    public static void initSwitch() {
        initSwitch(null);
    }
    /**
     * The listener gets 0 with the data on success and -1 on failure; once the switch has loaded,
     * no request is made and the listener is never called.
     */
    public static void initSwitch(final UnifyListener listener) {
        if (!initSwitch) {
            UnifyLoginRequest.getInstance().consoleSwitch(null, new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    initSwitch = true;
                    if (listener != null) {
                        listener.onResult(0, data);
                    }
                }

                @Override
                public void onFail(int code, Object data) {
                    if (listener != null) {
                        listener.onResult(-1, data);
                    }
                }
            });
        }
    }
    public static void getAccountagreement(){
        // Requests the user agreement only while AgreementCache.cache is null; the callbacks here
        // only log.
        if(AgreementCache.cache == null) {
            UnifyLoginRequest.getInstance().accountagreement(
                    new RequestCallback() {
                        @Override
                        public void onSuccess(int code, Object data) {
                            Log.i(TAG, "用户协议 onSuccess: ");
                        }
                        @Override
                        public void onFail(int code, Object error) {
                            Log.i(TAG, "用户协议 onFail: ");
                        }
                    });
        }
    }

    public static void getAccountSecret(){
        // Requests the privacy policy only while AgreementCache.secretCache is null; as above, the
        // callbacks only log.
        if(AgreementCache.secretCache == null) {
            UnifyLoginRequest.getInstance().getAccountSecret(
                    new RequestCallback() {
                        @Override
                        public void onSuccess(int code, Object data) {
                            Log.i(TAG, "隐私政策 .onSuccess: ");

                        }
                        @Override
                        public void onFail(int code, Object error) {
                            Log.i(TAG, "隐私政策 .onFail: ");
                        }
                    });
        }
    }
    /**
     * Returns "" when the key is empty or the map is null, otherwise the stored value; an absent
     * key in a non-null map returns null, not "".
     */
    private static Object getObjectWithMap(HashMap hashMap, String key){
        Object object = "";
        try {
            if(!TextUtils.isEmpty(key) && hashMap != null ) {
                object = hashMap.get(key);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
