/*
 * Holds a QQ user's profile as plain public String fields with no logic. Even numeric or flag-like
 * values such as level or vip stay as text.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * QQ 用户信息
 *
 */
public class QQUserInfo {

    public String ret;
    public String city;
    public String gender;
    public String is_yellow_vip;
    public String level;
    public String year;
    public String is_yellow_year_vip;
    public String figureurl_qq_2;
    public String yellow_vip_level;
    public String province;
    public String vip;
    public String figureurl;
    public String nickname;
}
