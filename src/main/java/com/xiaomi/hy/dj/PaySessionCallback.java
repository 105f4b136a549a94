package com.xiaomi.hy.dj;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.protocol.VerifyType;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.model.LoginSession;
import com.xiaomi.hy.dj.model.TokenManager;
import com.xiaomi.hy.dj.session.AuthenticationManager;
import com.xiaomi.hy.dj.session.IdVerifier;

import org.json.JSONObject;

/**
 * 支付前的游客登录：保存凭证后做实名认证
 */
final class PaySessionCallback implements AuthenticationManager.AuthCallback {

    final HyDJ hyDJ;
    final Activity activity;
    final String assignPayment;

    PaySessionCallback(HyDJ hyDJ, Activity activity, String assignPayment) {
        this.hyDJ = hyDJ;
        this.activity = activity;
        this.assignPayment = assignPayment;
    }

    @Override
    public void onComplete(String fuid, String session, String openId) {
        try {
            TokenManager.getInstance().save2File(activity, new JSONObject().put("fuid", fuid).put("session", session)
                    .put("openId", openId).toString(), null);
        } catch (Exception e) {
            // 凭证只用于下次登录
        }
        IdVerifier.verify(VerifyType.PAY, hyDJ.getAppId(), fuid, session,
                new PayVerifyListener(hyDJ, activity, new LoginSession(fuid, session, assignPayment)));
    }

    @Override
    public void onError(String error) {
        hyDJ.notifyPayResult(ResultCode.SESSION_ERROR, error);
    }
}
