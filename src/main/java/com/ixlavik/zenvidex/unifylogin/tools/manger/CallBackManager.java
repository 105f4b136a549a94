/*
 * Keeps the single login listener that the rest of the login flow reports to, in a lazily created
 * shared instance.
 */
package com.ixlavik.zenvidex.unifylogin.tools.manger;

import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;

public class CallBackManager {
    private static CallBackManager instance;
    private static byte[] sysn = new byte[0];
    private UnifyLoginListener mLoginListener;

    private CallBackManager() {
    }

    public static synchronized CallBackManager getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new CallBackManager();
            }
            return instance;
        }
    }


    /**
     * When no listener has been set, this creates and caches a listener that ignores every event
     * and logs an error, so callers never get null. The error is logged only on the call that
     * creates it, and stays quiet until setLoginListener replaces it.
     */
    public UnifyLoginListener getLoginListener() {

        if(mLoginListener == null){

            mLoginListener = new UnifyLoginListener() {

                @Override
                public void loginSuccess(UserInfo userInfo) {

                }

                @Override
                public void loginFail(int code, String msg) {

                }

                @Override
                public void loginout() {

                }

                @Override
                public void onCancel() {

                }
            };
            Log.e("CallBackManager","setLoginListener is fail ");
        }

        return mLoginListener;
    }

    public void setLoginListener(UnifyLoginListener loginListener) {
        this.mLoginListener = loginListener;
    }

}
