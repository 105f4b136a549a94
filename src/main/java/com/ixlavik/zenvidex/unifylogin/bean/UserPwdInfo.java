/*
 * Pairs a username and a password as two public strings.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * 登录（账号以及密码）实体类信息
 *
 */
public class UserPwdInfo {
    public String username;
    public String password;
}
