package com.ixlavik.single.pack.entity;

/**
 * 游戏传给渠道的登录信息
 */
public class LoginInfo {
    public int loginType;
}
