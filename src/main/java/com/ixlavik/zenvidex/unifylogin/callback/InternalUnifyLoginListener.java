/*
 * Logs each login event and passes it on unchanged to the login listener held by the
 * CallBackManager singleton. Subclasses therefore forward every event without writing any code of
 * their own.
 */
package com.ixlavik.zenvidex.unifylogin.callback;

import com.ixlavik.zenvidex.unifylogin.Utils.ULog;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.tools.manger.CallBackManager;

/**
 * 拦截登录回调 转发给CallBackManager中的登录监听
 */
public abstract class InternalUnifyLoginListener implements UnifyLoginListener {

    @Override
    public void loginSuccess(UserInfo user) {
        ULog.i("InternalUnify loginSuccess");
        // The listener is fetched again on each call, so the event goes to whichever listener
        // CallBackManager holds at that moment.
        CallBackManager.getInstance().getLoginListener().loginSuccess(user);
    }

    @Override
    public void loginFail(final int code, final String msg) {
        ULog.i("InternalUnify loginFail");
        // The code and message reach the target listener exactly as received.
        CallBackManager.getInstance().getLoginListener().loginFail(code, msg);
    }

    @Override
    public void loginout() {
        ULog.i("InternalUnify loginout");
        CallBackManager.getInstance().getLoginListener().loginout();
    }

    @Override
    public void onCancel() {
        ULog.i("InternalUnify onCancel");
        CallBackManager.getInstance().getLoginListener().onCancel();
    }

}
