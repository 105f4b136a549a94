package com.ixlavik.zenvidex.unifylogin.callback;

import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;

public interface UnifyLoginListener {

    /**
     * 登录成功
     *
     * @param user 用户数据
     */
    void loginSuccess(UserInfo user);

    /**
     * 登录失败
     *
     * @param code 错误码
     * @param msg  提示信息
     */
    void loginFail(int code, String msg);

    /**
     * 登出
     */
    void loginout();

    /**
     * 取消登录
     */
    void onCancel();
}
