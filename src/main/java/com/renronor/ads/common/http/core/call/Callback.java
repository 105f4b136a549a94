package com.renronor.ads.common.http.core.call;

import com.renronor.ads.common.http.core.Response;

/**
 * 请求结果回调，在工作线程回调
 */
public interface Callback {

    void onFailure(Exception e);

    void onResponse(Response response);
}
