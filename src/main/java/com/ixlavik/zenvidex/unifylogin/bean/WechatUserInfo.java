package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * 微信用户信息
 *
 */
public class WechatUserInfo {

    public String openid;
    public String nickname;
    public String sex;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String unionid;
}
