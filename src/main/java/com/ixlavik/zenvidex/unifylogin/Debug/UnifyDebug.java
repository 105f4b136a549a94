package com.ixlavik.zenvidex.unifylogin.Debug;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.tools.environment.UnifyLoginConfig;
import com.ixlavik.zenvidex.unifylogin.tools.manger.CallBackManager;

/**
 * 调试模式：登录服务器换成本机 port 端口上的调试服务，各种登录都以设备游客身份登录
 */
public class UnifyDebug {

    private static final String TAG = "UnifyDebug";
    private static UnifyDebug instance;
    private static boolean debug = false;

    public static synchronized UnifyDebug getInstance() {
        if (instance == null) {
            instance = new UnifyDebug();
        }
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    public void setDebugModel(int port) {
        debug = port > 0;
        if (debug) {
            UnifyLoginConfig.UNIFYLOGIN_URL = "http://127.0.0.1:" + port + "/";
        }
        Log.i(TAG, "debug model: " + debug + " url: " + UnifyLoginConfig.UNIFYLOGIN_URL);
    }

    public void login(Activity activity, UnifyLoginListener listener) {
        UnifyLoginHelper.getInstance().guestLogin(activity, false,
                listener != null ? listener : CallBackManager.getInstance().getLoginListener());
    }
}
