package com.xiaomi.hy.dj;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.gamecenter.sdk.web.WebListener;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.model.LoginSession;

/**
 * 实名认证通过后打开支付界面
 */
final class PayVerifyListener implements WebListener {

    final HyDJ hyDJ;
    final Activity activity;
    final LoginSession loginSession;

    PayVerifyListener(HyDJ hyDJ, Activity activity, LoginSession loginSession) {
        this.hyDJ = hyDJ;
        this.activity = activity;
        this.loginSession = loginSession;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(activity, HyDJActivity.class);
        intent.putExtra(HyDJActivity.EXTRA_UID, loginSession.getUid());
        intent.putExtra(HyDJActivity.EXTRA_SESSION, loginSession.getSession());
        intent.putExtra(HyDJActivity.EXTRA_ASSIGN_PAYMENT, loginSession.getAssignPayment());
        activity.startActivity(intent);
    }

    @Override
    public void onFailed(int code, String message) {
        hyDJ.notifyPayResult(ResultCode.VERIFY_FAILED, ResultCode.errorMap.get(ResultCode.VERIFY_FAILED) + " : " + message);
    }
}
