package com.sina.weibo.sdk.api.share;

/**
 * STAND-IN for the Sina Weibo share SDK (com.sina.weibo.sdk, not served): receivers of Weibo's answers.
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
