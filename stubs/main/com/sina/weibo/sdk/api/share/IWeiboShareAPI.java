package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * STAND-IN for the Sina Weibo share SDK (com.sina.weibo.sdk, not served): sends a share to the Weibo app and
 * reads its answer.
 */
public interface IWeiboShareAPI {

    /** Starts the Weibo app's composer with the text; Weibo answers with a new Intent to the activity. */
    boolean sendRequest(Activity activity, String transaction, String text);

    /** The same with an image (JPEG or PNG bytes; null for none). */
    boolean sendRequest(Activity activity, String transaction, String text, byte[] image);

    /** Hands the answer in the Intent to the response; false if the Intent holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
