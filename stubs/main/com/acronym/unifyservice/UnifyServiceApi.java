package com.acronym.unifyservice;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * STAND-IN for the outside customer-service SDK's WeChat hand-off (see
 * {@link com.acronym.unifyservice.api.UnifyService}): it keeps the last request and answer WeChat delivered.
 */
public final class UnifyServiceApi {
    static BaseReq lastReq;
    static BaseResp lastResp;

    private UnifyServiceApi() {
    }

    public static void wechatReqCallback(Activity activity, BaseReq req) {
        lastReq = req;
    }

    public static void wechatRespCallBack(Activity activity, BaseResp resp) {
        lastResp = resp;
    }
}
