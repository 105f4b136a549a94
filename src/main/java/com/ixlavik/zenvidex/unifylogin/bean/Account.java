package com.ixlavik.zenvidex.unifylogin.bean;

import java.util.ArrayList;

/**
 * 统一账号信息
 *
 */
public class Account {
    /**
     * 统一账号 ID
     */
    public String uid;
    /**
     * 绑定的手机号
     */
    public String phone;
    /**
     * 是否设置过密码
     */
    public boolean has_password;
    /**
     * 上次登录时间戳
     */
    public long last_login_time;
    /**
     * 性别
     */
    public int gender;
    /**
     * 会员卡
     */
    public ArrayList<UserInfo.MemberBean> members;

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "Account{" +
                "uid='" + uid + '\'' +
                ", has_password=" + has_password +
                ", last_login_time=" + last_login_time +
                ", gender=" + gender +
                '}';
    }
}
