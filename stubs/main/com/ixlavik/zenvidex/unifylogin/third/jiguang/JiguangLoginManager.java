package com.ixlavik.zenvidex.unifylogin.third.jiguang;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;

/**
 * STAND-IN for the unify login's bridge to JiGuang JVerification one-click login (carrier authentication of the
 * SIM's phone number), whose SDK is not served. There is no carrier here: authentication is never available, so the
 * login dialog keeps its phone + verification-code form, and an explicit one-click request fails.
 */
public final class JiguangLoginManager {

    private static final String TAG = "JiguangLoginManager";

    private JiguangLoginManager() {
    }

    public static void initSDK(Activity activity) {
        Log.i(TAG, "initSDK: one-click login not available");
    }

    public static void preLogin(Activity activity) {
    }

    public static boolean checkJiguangAuthEnable(Activity activity) {
        return false;
    }

    /**
     * 结果：0 + loginToken 成功，3 用户取消，其他失败
     */
    public static void loginAuth(Activity activity, UnifyListener listener) {
        listener.onResult(1, "one-click login not available");
    }

    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
            int[] grantResults) {
    }
}
