/*
 * StringRequest that sends a fixed parameter map as its body; Volley calls getParams for POST and
 * PUT requests and form-encodes the returned map, so the map must hold String keys and values.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

final class ParamsStringRequest extends StringRequest {

    final Map params;

    ParamsStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    /**
     * 重写getParams方法设置所要传递的参数到params里面
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
