package com.ixlavik.single.pack.entity;

/**
 * 渠道登录得到的用户信息
 */
public class UserInfo {
    public String openId;
    public String sessionId;
    public String userId;
    public String gameId;
    public String userName;
    public String nickname;
    public String gender;
    public String phone;
    public String head;
    public int loginStatus;
}
