package com.calbedex.v2.vo;

/**
 * 玩家注册/登录/登出/进入游戏上报参数，字段名即参数名（HashMap2BeanObject、Uri2BeanObject 按字段名反射赋值）
 */
public class RequestVo {
    public String GameSvrId;
    public String vUsersid;
    public String vPlatformUserId;
    public String ZoneId;
    public String vGameId;
    public String vOpenId;
    public String vGameUsersid;
    public String roleId;
    public String extStr1;
    public String bandFlag;
    public String userProperty;
    public String ChannelOpenId;
    public String InnerExtProps;
    public String LoginType;
    public int Level;
    public int PlayerFriendsNum;
    public int GuestFlag;

    public String getvUsersid() {
        return vUsersid;
    }

    public void setvUsersid(String vUsersid) {
        this.vUsersid = vUsersid;
    }

    public String getvOpenId() {
        return vOpenId;
    }

    public void setvOpenId(String vOpenId) {
        this.vOpenId = vOpenId;
    }

    public String getvGameId() {
        return vGameId;
    }

    public void setvGameId(String vGameId) {
        this.vGameId = vGameId;
    }

    public void setUserProperty(String userProperty) {
        this.userProperty = userProperty;
    }
}
