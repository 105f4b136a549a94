package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

/**
 * 网络请求的结果（在主线程回调）
 */
public abstract class LoginCallback {

    public abstract void onSuccess(String result);

    public abstract void onError(VolleyError error);

    /** 请求结束（成功或失败之后） */
    public void onFinish() {
    }

    /** 经 MiLink 的请求完成 */
    public void onComplete() {
    }
}
