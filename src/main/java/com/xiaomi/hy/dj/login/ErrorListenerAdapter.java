/*
 * Forwards a Volley failure to the login callback, calling onError with the error and then
 * onFinish, in that order.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorListenerAdapter implements Response.ErrorListener {

    final LoginCallback owner;

    ErrorListenerAdapter(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.onError(error);
        owner.onFinish();
    }
}
