/*
 * Forwards a failed Volley POST to the post task's callback, calling onError and then onFinish.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PostErrorListener implements Response.ErrorListener {
    final MilinkPostTask owner;

    PostErrorListener(MilinkPostTask owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.callback.onError(error);
        owner.callback.onFinish();
    }
}
