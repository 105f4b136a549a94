/*
 * Bridges QQ login to an optional plugin found only at runtime, calling it through reflection so
 * the app still builds and runs without it. Each public entry point packs its arguments into a
 * HashMap and calls the plugin's static post method with an event id: 1200 for init, 1201 for
 * login and 1202 for user info. Each call also passes a dynamic proxy that implements the plugin's
 * listener interface. The proxy's handler routes onSuccess and onFail by the tag it was created
 * with, and hands results to the login or info callback stored on the singleton. A static
 * resultstatus flag keeps the last login outcome so getResultstatus can read it later.
 */
package com.ixlavik.zenvidex.unifylogin.tools.ThirdSDKReflex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.Utils.SharedPreferencesUtil;
import com.ixlavik.zenvidex.unifylogin.Utils.ULog;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatAndQQstatusCallback;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.json.JSONObject;

public class QQReflex {

    /**
     * These names are looked up with Class.forName, and if either class is absent, invoke only
     * logs and sends nothing.
     */
    static String ClassName_QQPlugin = "com.dsky.qqPlugin.QPlugin";
    static String ClassName_PostListener = "com.dsky.qqPlugin.Listener.PostListener";

    /**
     * These are tags given to QQCallbackHandler, and the handler compares against the same
     * constants to pick the result path.
     */
    static String MethodName_qqInit = "init";
    static String MethodName_qqLogin = "qqLogin";
    static String MethodName_qqLoginAndgerUserInfo = "qqLoginAndGetUserInfo";
    static String MethodName_getQqInfo = "getQqInfo";

    //是否已经初始化
    public boolean isInited = false;
    //是否已经登录
    public boolean isLogined;

    private Activity activity;

    public QQLoginCallBack loginCallBack;

    public QQInfoCallBack getInfoCallback;

    /**
     * Cleared before each 1201 request and set only when onSuccess arrives for the qqLogin tag;
     * any onFail clears it again.
     */
    private static boolean resultstatus = false;

    private static QQReflex instance = null;


    private QQReflex() {
    }

    /**
     * Lazily creates the single shared instance whose fields carry the activity and callbacks from
     * each request to the proxy callbacks.
     */
    public static QQReflex getInstance() {
        if (instance == null) {
            instance = new QQReflex();
        }
        return instance;
    }

    /**
     * 回调状态
     */
    public static void getResultstatus(final WechatAndQQstatusCallback callback) {
        // Sleeps one second on a worker thread and then reads resultstatus, so only a login result
        // that arrives within that second counts; the callback runs on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try  {
                    Thread.sleep(1000);
                } catch  (InterruptedException e)  {
                    e.printStackTrace();
                }
                Log.i("UnifyAcccount", "getResultstatus 333 onSucceeded=========>"+resultstatus);
                if( resultstatus){
                    callback.onSuccess();
                }else {
                    callback.onFail();
                }
            }
        }).start();


    }


    /**
     * 初始化
     */
    public void qqInit(Activity activity, QQLoginCallBack cb) {
        // Stored for invoke, which passes it to post as the Context argument.
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("appId", UnifyLoginCache.get(activity).getQq_app_id());
        map.put("gameId", SwitchManager.getInstance().getSwitchInfo().getGame_id());
        map.put("consume_key", UnifyLoginCache.get(activity).getConsumerKey());
        map.put("channelId", UnifyLoginCache.get(activity).getChannel());
        // The "init" tag matches no branch in the handler, so an init success is only logged and
        // an init failure only clears resultstatus.
        invoke(1200, map, getPostListener(MethodName_qqInit));
        // Set right after the call, whether or not the plugin was found or post succeeded.
        isInited = true;
    }

    private Class QQPlugin() {
        return getClassForName(ClassName_QQPlugin);
    }


    private Method qqUnifyMethod() {
        Method result = null;
        try {
            // The lookup must match post(Context, int, HashMap, listener) exactly; if it fails,
            // the error is printed and null is returned.
            result = QQPlugin().getDeclaredMethod("post", Context.class, int.class, HashMap.class, PostListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private Class getClassForName(String classNames) {

        Class result = null;
        try {
            // A missing class is logged and gives null, which callers treat as the plugin being
            // absent.
            result = Class.forName(classNames);
        } catch (ClassNotFoundException e) {
            Log.e("UnifyAccount", "getClassForName.fail ====>>>>>  " + classNames);
        }
        return result;
    }


    private Class PostListener() {
        return getClassForName(ClassName_PostListener);
    }


    private Object getPostListener(String methodName) {
        Object object = null;

        try {
            if (PostListener() != null) {
                // The proxy uses the listener's own class loader, and every call on it goes to
                // QQCallbackHandler.invoke.
                object = Proxy.newProxyInstance(PostListener().getClassLoader(),
                        new Class[]{PostListener()},
                        new QQCallbackHandler(methodName));
            }
        } catch (Exception e) {
            Log.i("UnifyAccount", "未接入unify_qq.jar");
        }
        return object;
    }

    private void invoke(int eventId, HashMap data, Object listener) {
        try {
            if (QQPlugin() != null && PostListener() != null) {
                // post is static, so the receiver is null; an exception thrown inside the plugin
                // arrives as InvocationTargetException and is only printed.
                qqUnifyMethod().invoke(null, activity, eventId, data, listener);
            } else {
                Log.i("UnifyAccount", "当前未接入Unify_QQPlugin.jar");
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


    /**
     * 登录
     */
    public void qqLogin(Activity activity, QQLoginCallBack cb) {
        // Stored before the request because the handler reads loginCallBack when the result comes
        // back.
        loginCallBack = cb;
        if (!isInited) {
            qqInit(activity, null);
        }
        this.activity = activity;
        HashMap<String, Object> wxMap = new HashMap<String, Object>();
        resultstatus = false;
        // On success the handler goes on to wxloginSuccess, which sends a 1202 info request before
        // anything reaches loginCallBack.
        invoke(1201, wxMap, getPostListener(MethodName_qqLogin));

    }

    /**
     * 获取 登录信息
     */
    public void getQQLoginInfo(Activity activity, QQInfoCallBack cb) {
        getInfoCallback = cb;
        this.activity = activity;
        if (!isInited) {
            qqInit(activity, null);
        }
        // When logged in, it goes straight to the 1202 info request; otherwise it sends 1201 under
        // a tag whose success triggers getUserInfoAfterLoginSuccess, which then sends 1202 with
        // the same getInfoCallback.
        if ( isLogined ) {
            getQQInfo(activity, MethodName_getQqInfo, cb);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            resultstatus = false;
            invoke(1201, map , getPostListener(MethodName_qqLoginAndgerUserInfo));
        }

    }


    /**
     * 获取用户信息
     */
    private void getQQInfo(Activity activity, String mothodName, QQInfoCallBack cb) {

        getInfoCallback = cb;

        HashMap<String, Object> wxMap = new HashMap<String, Object>();

        // The getQqInfo tag sends a successful result to wxGetUserInfoSuccess.
        invoke(1202, wxMap, getPostListener(MethodName_getQqInfo));

    }


    /**
     * 登录成功回调
     */
    private void wxloginSuccess(String onSucceeded) {
        Log.i("UnifyAccount", "QQ.login.success");
        // This replaces getInfoCallback with an inner callback, so the info result ends as login
        // credentials passed to loginCallBack.
        getQQInfo(getInstance().activity, MethodName_getQqInfo, new QQInfoCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.d("UnifyAccount", "qq.info ===>>>  " + data);
                // The credentials come from the "QPlugin" shared preferences, not from the info
                // data, so the plugin must have saved them during login.
                String open_id = SharedPreferencesUtil.get(activity, "QPlugin", "openid");
                String access_token = SharedPreferencesUtil.get(activity, "QPlugin", "token");
                String pf = SharedPreferencesUtil.get(activity, "QPlugin", "pf");
                getInstance().loginCallBack.onSuccess(UnifyLoginCache.get(activity).getQq_app_id(), open_id, access_token, pf);
            }

            @Override
            public void onFail(String error) {
                try {
                    // The failure text is read as JSON with a "msg" field: {"code":1,"msg":"x"}
                    // reports "x". If parsing fails, the raw string is passed on unchanged.
                    JSONObject js = new JSONObject(error);
                    error = (String) js.get("msg");
                } catch (Exception e) {
                    ULog.d("QQReflex.login.onFail  ===>>  解析错误， 数据格式异常");
                    ULog.d("QQReflex.login.onFail  ===>>  " + error);
                }
                getInstance().loginCallBack.onFail(error);
            }
        }
        );
    }

    private void getUserInfoAfterLoginSuccess(Object object) {
        Log.i("UnifyAccount", "QQ.login.success");
        try {
            // Reuses the getInfoCallback stored earlier by getQQLoginInfo.
            getInstance().getQQInfo(getInstance().activity, MethodName_getQqInfo, getInfoCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取用户信息 成功回调
     */
    private void wxGetUserInfoSuccess(Object object) {
        // Expects an int "code", a "msg" and a JSONObject "data"; a code of 0 means success.
        HashMap map = (HashMap) object;
        int i = (int) map.get("code");
        String msg = map.get("msg").toString();

        Log.i("UnifyAccount", "qq.getInfo.success ===>>> " + i);
        Log.i("UnifyAccount", "msg ====>>> " + map.get("msg"));
        Log.i("UnifyAccount", "data ====>>> " + map.get("data"));
        JSONObject js = (JSONObject) map.get("data");

        try {
            if (i == 0) {
                if (getInfoCallback != null) {
                    getInfoCallback.onSuccess(js.toString());
                }
            } else {
                // Any nonzero code, for example 1, sends msg to onFail.
                getInstance().getInfoCallback.onFail(msg);
            }
        } catch (Exception e) {
            // An exception in the success branch also sends msg to onFail.
            getInstance().getInfoCallback.onFail(msg);
            e.printStackTrace();
        }


    }


//    自定义的代理类
    public class QQCallbackHandler implements InvocationHandler {

        /**
         * Set once at creation; each request builds its own handler, so one handler serves one
         * request.
         */
        private String methodName = "";

        public QQCallbackHandler(String methodName) {
            this.methodName = methodName;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.i("UnifyAccount", "invoke: 回调====>>>> " + methodName);
            try {
                Log.d("proxy", "invoke, method: " + method.getName());
                // Dispatches on the name of the listener method that was called; a method other
                // than onSuccess or onFail is only logged.
                if ("onSuccess".equals(method.getName())) {
                    Log.d("proxy", "onSucceeded data" + args[0]);

                    if (methodName.equals(MethodName_qqLogin)) {
                        resultstatus = true;
                        wxloginSuccess(args[0].toString());
                    } else if (methodName.equals(MethodName_qqLoginAndgerUserInfo)) {
                        getUserInfoAfterLoginSuccess(args[0]);
                    } else if (methodName.equals(MethodName_getQqInfo)) {
                        wxGetUserInfoSuccess(args[0]);
                    }

                } else if ("onFail".equals(method.getName())) {
                    if (methodName.equals(MethodName_qqLogin)) {
                        // A login failure passes the raw string straight to loginCallBack, without
                        // the JSON parsing done in wxloginSuccess.
                        loginCallBack.onFail(args[0].toString());
                    } else if (methodName.equals(MethodName_qqLoginAndgerUserInfo) || methodName.equals(MethodName_getQqInfo)) {
                        getInfoCallback.onFail(args[0].toString());
                    }
                    resultstatus = false;
                }
            } catch (Exception e) {
                Log.e("proxy", e.toString(), e);
            }

            // Returns the proxy itself as the result of every intercepted call.
            return proxy;
        }
    }

}
