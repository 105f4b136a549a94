package com.sina.weibo.sdk.api.share;

/**
 * STAND-IN for the Sina Weibo share SDK (com.sina.weibo.sdk, not served): Weibo's answer to a share request.
 * errCode 0 = done, 1 = cancelled, 2 = failed.
 */
public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
