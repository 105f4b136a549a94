package com.dorribex.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博分享的透明界面：打开时把分享发给微博客户端，微博的结果以新 Intent 回到这里，交回插件的 handler 后关闭。
 */
public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {

    static final String EXTRA_TEXT = "weibo_text";
    static final String EXTRA_IMAGE = "weibo_image";

    /** 正在进行的分享的回调 */
    static PluginResultHandler handler;

    private IWeiboShareAPI weiboApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboApi = WeiboShareSDK.createWeiboAPI(this);
        if (savedInstanceState == null) {
            weiboApi.sendRequest(this, "weiboshare" + System.currentTimeMillis(),
                    getIntent().getStringExtra(EXTRA_TEXT), getIntent().getByteArrayExtra(EXTRA_IMAGE));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        PluginResult result;
        switch (response.errCode) {
        case 0:
            result = new PluginResult(PluginResult.Status.OK, response.transaction);
            break;
        case 1:
            result = new PluginResult(PluginResult.Status.CANCEL, response.errMsg);
            break;
        default:
            result = new PluginResult(PluginResult.Status.ERROR, response.errMsg);
            break;
        }
        PluginResultHandler current = handler;
        handler = null;
        if (current != null) {
            current.onHandlePluginResult(result);
        }
        finish();
    }
}
