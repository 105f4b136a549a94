package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the Sina Weibo share SDK (com.sina.weibo.sdk, not served). A request starts the Weibo app
 * (com.sina.weibo) with extras _weibo_transaction, _weibo_message, _weibo_appPackage and, with an image,
 * _weibo_image (its bytes); the Weibo app answers
 * with a new Intent to the calling activity that carries _weibo_resp_errcode, _weibo_resp_errstr and
 * _weibo_transaction.
 */
public final class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, String transaction, String text) {
                return sendRequest(activity, transaction, text, null);
            }

            @Override
            public boolean sendRequest(Activity activity, String transaction, String text, byte[] image) {
                Intent intent = new Intent().setClassName(WEIBO_PACKAGE, "com.sina.weibo.composerinde.ComposerDispatchActivity");
                intent.putExtra("_weibo_transaction", transaction);
                intent.putExtra("_weibo_message", text);
                intent.putExtra("_weibo_appPackage", activity.getPackageName());
                if (image != null) {
                    intent.putExtra("_weibo_image", image);
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse answer = new BaseResponse();
                answer.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                answer.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                answer.transaction = intent.getStringExtra("_weibo_transaction");
                response.onResponse(answer);
                return true;
            }
        };
    }
}
