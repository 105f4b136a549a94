/*
 * Drives a plugin that is reached only through reflection, so this code builds without the plugin
 * being present. Every request looks up the plugin's static post method and hands it a request
 * code, a parameter map and a dynamic proxy of the listener interface. The proxy's
 * WechatCallbackHandler then routes onSuccess or onFail by the tag it was built with. A login runs
 * as a chain: code 1301 with tag "wxLogin", then on success code 1302 with tag "getWechatInfo",
 * whose result finally reaches the caller's login callback. The singleton's fields carry callbacks
 * and the activity between these asynchronous steps, so only one request of each kind should be
 * pending at a time.
 */
package com.ixlavik.zenvidex.unifylogin.tools.ThirdSDKReflex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.Utils.SharedPreferencesUtil;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatAndQQstatusCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.json.JSONObject;

public class WXReflex {
    private static WXReflex instance = null;
    /**
     * Set false before each login request and true when a "wxLogin" request succeeds. It goes
     * false again on any onFail; a "wxLoginAndGetUserInfo" success leaves it unchanged.
     */
    private static boolean resultstatus = false;// 成功失败

    private WXReflex() {}



    /**
     * Lazily creates the single instance without synchronization; callers and the callback handler
     * all go through it, so they share the same callback and activity fields.
     */
    public static WXReflex getInstance() {
        if (instance == null) {
            instance = new WXReflex();
        }
        return instance;
    }

    /**
     * Waits one second on a new thread, then reports resultstatus as it stands at that moment. The
     * callback therefore runs off the calling thread, and a login that has not answered within
     * that second is reported as a failure.
     */
    public static void getResultstatus(final WechatAndQQstatusCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i("UnifyAcccount", "getResultstatus 333 onSucceeded=========>" + resultstatus);

                if (resultstatus) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }

            }
        }).start();
    }

    // 微信是否已经初始化&&登录
    public boolean isInited, isLogined;

    /**
     * Set by wechatLogin and read when the "wxLogin" chain ends, either in the handler's onFail
     * branch or in the anonymous info callback of wxloginSuccess.
     */
    public WechatLoginCallBack loginCallBack;// 登录回调

    /**
     * Each call to getWechatLoginInfo or getWechatInfo overwrites this field, so a newer request
     * replaces the callback of an older pending one.
     */
    public WechatInfoCallBack getInfoCallback;

    /**
     * Kept so the success handlers, which run later from the plugin, can issue the follow-up info
     * request with the same activity.
     */
    private Activity activity;

    /**
     * 微信初始化
     */
    public void wechatInit(Activity activity, WechatLoginCallBack cb) {
        Object listener;
        HashMap<String, Object> wxMap = new HashMap<String, Object>();
        // The three entries are read from the cached login configuration and passed to the plugin
        // as its init parameters; login and info requests send empty maps.
        wxMap.put("appID", UnifyLoginCache.get(activity).getWechatAppid());
        UnifyLoginCache.get(activity);
        wxMap.put("AppSecret", UnifyLoginCache.get().getWechatAppkey());
        UnifyLoginCache.get(activity);
        wxMap.put("channelId", UnifyLoginCache.get().getChannel());

        try {
            Class<?> WechatPlugin = Class.forName("com.dsky.wechatPlugin.WechatPlugin");
            java.lang.Class PostListener = Class.forName("com.ixlavik.zenvidex.utilities.component.share.obs.PostListener");

            Method wxLogin = WechatPlugin.getDeclaredMethod("post", Context.class, int.class, HashMap.class,
                    PostListener);
            listener =
                    Proxy.newProxyInstance(PostListener.getClassLoader(), new java.lang.Class[] { PostListener },
                            new WechatCallbackHandler("init"));

            // The method is static, so the target is null. The proxy's "init" tag matches no
            // branch in the handler, so the init result is not reported to anyone.
            wxLogin.invoke(null, activity, 1300, wxMap, listener);
            // Reached only if post returned without throwing; after any caught reflective failure
            // isInited stays false, and the next login or info request tries initialization again.
            isInited = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 微信登录
     */

    public void wechatLogin(Activity activity, WechatLoginCallBack cb) {
        // Stored before anything else so the handler can reach it when the asynchronous result
        // arrives.
        loginCallBack = cb;
        // Only the post call of init is waited for, not its result, so the login request below is
        // sent right after it.
        if (!isInited) {
            wechatInit(activity, null);
        }
        Object listener;
        this.activity = activity;
        HashMap<String, Object> wxMap = new HashMap<String, Object>();
        try {
            Class<?> WechatPlugin = Class.forName("com.dsky.wechatPlugin.WechatPlugin");
            java.lang.Class PostListener = Class.forName("com.ixlavik.zenvidex.utilities.component.share.obs.PostListener");

            Method wxLogin = WechatPlugin.getDeclaredMethod("post", Context.class, int.class, HashMap.class,
                    PostListener);
            listener =
                    Proxy.newProxyInstance(PostListener.getClassLoader(), new java.lang.Class[] { PostListener },
                            new WechatCallbackHandler("wxLogin"));
            // Reset before sending so getResultstatus does not report a previous login's success.
            resultstatus = false;
            // The result comes back through the proxy tagged "wxLogin", which on success continues
            // with wxloginSuccess.
            wxLogin.invoke(null, activity, 1301, wxMap, listener);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户信息
     */
    public void getWechatLoginInfo(Activity activity, WechatInfoCallBack cb) {
        getInfoCallback = cb;
        this.activity = activity;

        if (!isInited) {
            wechatInit(activity, null);
        }

        // When already logged in, goes straight to the info request. Otherwise it sends the same
        // code 1301 as wechatLogin, but tagged "wxLoginAndGetUserInfo", so success leads to the
        // info request and its result goes to cb rather than to loginCallBack.
        if (isLogined) {
            getWechatInfo(activity, "getWechatInfo", cb);
        } else {
            Object listener;
            HashMap<String, Object> wxMap = new HashMap<String, Object>();
            try {
                Class<?> WechatPlugin = Class.forName("com.dsky.wechatPlugin.WechatPlugin");
                java.lang.Class PostListener = Class.forName("com.ixlavik.zenvidex.utilities.component.share.obs.PostListener");

                Method wxLogin = WechatPlugin.getDeclaredMethod("post", Context.class, int.class, HashMap.class,
                        PostListener);
                listener =
                        Proxy.newProxyInstance(PostListener.getClassLoader(), new java.lang.Class[] { PostListener },
                                new WechatCallbackHandler("wxLoginAndGetUserInfo"));

                resultstatus = false;
                wxLogin.invoke(null, activity, 1301, wxMap, listener);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends request code 1302 with tag "getWechatInfo". The answer is parsed in
     * wxGetUserInfoSuccess and delivered to cb, which replaces getInfoCallback.
     */
    private void getWechatInfo(final Activity activity, String mothodName, WechatInfoCallBack cb) {
        getInfoCallback = cb;
        Object listener;
        HashMap<String, Object> wxMap = new HashMap<String, Object>();
        try {
            Class<?> WechatPlugin = Class.forName("com.dsky.wechatPlugin.WechatPlugin");
            java.lang.Class PostListener = Class.forName("com.ixlavik.zenvidex.utilities.component.share.obs.PostListener");

            Method getWXUserInfomethod = WechatPlugin.getDeclaredMethod("post", Context.class, int.class, HashMap.class,
                    PostListener);
            listener =
                    Proxy.newProxyInstance(PostListener.getClassLoader(), new java.lang.Class[] { PostListener },
                            new WechatCallbackHandler("getWechatInfo"));

            getWXUserInfomethod.invoke(null, activity, 1302, wxMap, listener);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    // 登录成功回调
    private void wxloginSuccess(String result) {
        Log.i("UnifyAccount", "wx.login.success");
        // Finishes the login chain. The info callback ignores the info text, reads the open id and
        // access token from the shared preferences store "ISWPlugIn", and reports them with the
        // cached app id through loginCallBack.
        getWechatInfo(getInstance().activity, "getWechatInfo", new WechatInfoCallBack() {

            @Override
            public void onSuccess(String info) {
                String open_id = SharedPreferencesUtil.get(activity, "ISWPlugIn", "openid");
                String access_token = SharedPreferencesUtil.get(activity, "ISWPlugIn", "access_token");

                WXReflex.getInstance().loginCallBack.onSuccess(UnifyLoginCache.get().getWechatAppid(), open_id,
                        access_token);

            }

            @Override
            public void onFail(String error) {
                WXReflex.getInstance().loginCallBack.onFail(error);
            }
        });

    }

    // 登录后直接拿用户信息
    private void getUserInfoAfterLoginSuccess(Object loginResult) {
        Log.i("UnifyAccount", "wx.login.success");
        try {
            // Passes the getInfoCallback set by getWechatLoginInfo, so the info result goes
            // straight to that caller and loginCallBack is not used.
            getInstance().getWechatInfo(getInstance().activity, "getWechatInfo", getInfoCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wxGetUserInfoSuccess(Object object) {
        // The casts assume a map with an Integer "code", a "msg" value and a map under "data".
        // They run outside the try, so a different shape throws into the handler's catch, which
        // only logs it, and no callback fires.
        HashMap hashMap = (HashMap) object;
        int code = (Integer) hashMap.get("code");
        String msg = hashMap.get("msg").toString();
        HashMap data = (HashMap) hashMap.get("data");

        try {
            // Code 0 is treated as success: the data map becomes a JSON object string, e.g. a map
            // with one entry nickname=a yields {"nickname":"a"}.
            if (code == 0) {
                JSONObject jsonObject = new JSONObject(data);
                if (getInfoCallback != null)
                    getInfoCallback.onSuccess(jsonObject.toString());
            } else {
                getInstance().getInfoCallback.onFail(msg);
            }
        } catch (Exception e) {
            // Any failure building or delivering the JSON is reported as onFail with the message
            // from the response.
            getInstance().getInfoCallback.onFail(msg);
            e.printStackTrace();
        }
    }

    /**
     * One handler is built per request. Its methodName tag decides which follow-up runs, and a tag
     * matching no branch (such as "init") is only logged.
     */
    public class WechatCallbackHandler implements InvocationHandler {
        private String methodName = "";

        public WechatCallbackHandler(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.i("UnifyAccount", "invoke: 回调====>>>> " + methodName);
            try {
                Log.d("proxy", "invoke, method: " + method.getName());
                // Dispatches on the listener method name; any other method called on the proxy,
                // including Object methods like toString, falls through and only logs.
                if ("onSuccess".equals(method.getName())) {
                    Log.d("proxy", "onSucceeded data" + args[0]);

                    if (methodName.equals("wxLogin")) {
                        resultstatus = true;
                        wxloginSuccess(args[0].toString());
                    } else if (methodName.equals("wxLoginAndGetUserInfo")) {
                        getUserInfoAfterLoginSuccess(args[0]);
                    } else if (methodName.equals("getWechatInfo")) {
                        wxGetUserInfoSuccess(args[0]);
                    }
                } else if ("onFail".equals(method.getName())) {
                    if (methodName.equals("wxLogin")) {
                        loginCallBack.onFail(args[0].toString());
                    } else if (methodName.equals("wxLoginAndGetUserInfo") || methodName.equals("getWechatInfo")) {

                        getInfoCallback.onFail(args[0].toString());
                    }
                    // Cleared on every failure, whatever the tag.
                    resultstatus = false;
                }
            } catch (Exception e) {
                // Exceptions, including ones thrown from the caller's callbacks, are logged here
                // and never reach the plugin.
                Log.e("proxy", e.toString(), e);
            }
            // The proxy itself is returned for every call; for void listener methods the value is
            // discarded.
            return proxy;
        }
    }

}
