package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * 社交平台登录 Token
 *
 */
public class SocialLoginId {
    /**
     * QQ 登录ID
     */
    public String openid;
    /**
     * QQ 会话ID
     */
    public String sessionid;
}
