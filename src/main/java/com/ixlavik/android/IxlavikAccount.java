package com.ixlavik.android;

/**
 * 已登录账号的认证信息
 */
public class IxlavikAccount {

    public final String accessToken;
    public final String accessTokenSecret;
    public final String userId;
    public final String gameId;

    public IxlavikAccount(String accessToken, String accessTokenSecret, String userId, String gameId) {
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.userId = userId;
        this.gameId = gameId;
    }
}
