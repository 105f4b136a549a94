/*
 * Names the two kinds of account change: password, or the bound phone.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

public enum ModifyUserInfoType {
    password,//修改密码
    phoneNumber//换绑手机
}
