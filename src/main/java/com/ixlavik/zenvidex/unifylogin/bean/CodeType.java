package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * 验证码类型
 */
public enum CodeType {
    bind, //绑定（修改绑定）
    replace, //修改密码，换绑手机
    login, //用验证码登录
    resetpasswd, //设置密码（设置密码）
    check_bind, //用旧手机验证身份
    login_retrieve,//用户通过手机号登录后，通过验证码找回密码
}
