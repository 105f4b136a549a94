package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * 安全设置
 *
 */
public class Security {
    /**
     * 允许将 App 内成就同步到 腾讯微博
     */
    public boolean allow_achivement_send_weibo_tencent;
    /**
     * 允许将 App 内成就同步到 新浪微博
     */
    public boolean allow_achivement_send_weibo_sina;
    /**
     * 允许将 App 内成就同步到 人人网
     */
    public boolean allow_achivement_send_weibo_renren;
    /**
     * 绑定的手机号
     */
    public String phone;
}
