/*
 * StringRequest whose body parameters come from the owning post task; getParams reads owner.params
 * only when Volley builds the body, so the map's contents at that moment are what get sent.
 */
package com.xiaomi.hy.dj.login;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class PostStringRequest extends StringRequest {
    final MilinkPostTask owner;

    PostStringRequest(MilinkPostTask owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    /**
     * 重写getParams方法设置所要传递的参数到params里面
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return owner.params;
    }

}
