/*
 * Receives the Volley POST response text and passes it through deliver, which calls onSuccess and
 * then onFinish on the post task's callback.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.Response;

class PostResponseListener implements Response.Listener<String> {
    final MilinkPostTask owner;

    PostResponseListener(MilinkPostTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        deliver(response);
    }

    public void deliver(String response) {
        owner.callback.onSuccess(response);
        owner.callback.onFinish();
    }

}
