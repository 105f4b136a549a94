/*
 * Enumerates login methods, each bound to a fixed int code from 0 to 7 that getValue returns.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

public enum LoginType {
    Hdevice(0),
    Hphone(1),
    Hcode(2),
    Huser(3),
    Hqq(4),
    Hwx(5),
   HChannelToken(6),//渠道登录
   JIGUANG(7);//极光登录

    LoginType(int v) {
        this.value = v;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
