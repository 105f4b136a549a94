/*
 * Posts form parameters to a URL, preferring a MiLink HTTP transfer and falling back to a Volley
 * POST. run tries MiLink only when it is enabled, ready and the URL resolves to a command; a
 * returned body is posted to the main handler as a success. If MiLink is skipped or returns null,
 * a PostStringRequest carrying params goes onto the shared request queue, whose listeners report
 * success or error and then onFinish.
 */
package com.xiaomi.hy.dj.login;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.xiaomi.hy.dj.ExtraConfig;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.milink.CommandNames;
import com.xiaomi.hy.dj.milink.MiLinkManager;
import com.xiaomi.hy.dj.pb.HttpTransfer;

import java.io.IOException;
import java.util.Map;

final class MilinkPostTask implements Runnable {

    final String url;

    final Map params;

    final LoginCallback callback;

    MilinkPostTask(String url, Map params, LoginCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpTransfer.ResponseInfo responseInfo = null;
        if (ExtraConfig.isMilink() && MiLinkManager.getInstance().isReady() && !TextUtils.isEmpty(CommandNames.resolveCommand(url))) {
            try {
                responseInfo = MiLinkManager.getInstance().httpPost(url, null, params);
            } catch (IOException e) {
                e.printStackTrace();
                ApiRequest.mainHandler.post(new MilinkPostErrorRunnable(this));
                // After an IOException the task reports the error and ends here, with no Volley
                // fallback.
                return;
            }
        }
        if (responseInfo != null) {
            String resultStr = responseInfo.getBody();
            Logger.error("milink post result-->", resultStr);
            ApiRequest.mainHandler.post(new MilinkPostResultRunnable(this, resultStr));
        } else {
            StringRequest postRequest = new PostStringRequest(this, Request.Method.POST, url, new PostResponseListener(this), new PostErrorListener(this));
            // 25 * 500 gives a 12500 ms timeout, and 0 retries means a single attempt.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    25 * 500,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets the queue cancel these requests together with
            // cancelAll(ApiRequest.class).
            postRequest.setTag(ApiRequest.class);
            ApiRequest.requestQueue.add(postRequest);
        }
    }
}
