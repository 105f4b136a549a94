/*
 * Receives the reply to the real-name check and reports it through the PaymentCheckTask reached
 * via owner.owner, using that task's plugin and resultHandler.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.s1.lib.utils.LogUtil;

final class RealnameResultListener implements UnifyListener {
    final RealnameCheckTask owner;

    RealnameResultListener(RealnameCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, Object msg) {
        LogUtil.i(owner.owner.plugin.tag,
                "onResult: 支付前弹出实名认证的条件请求回调： " + code + ", message: "
                        + msg);

        // Only code 0 lets payment go on, giving true with "please continue payment"; any other
        // code gives false with "block payment".
        String message = code == 0 ? "请继续支付" : "阻断支付";
        owner.owner.plugin.handerResult(owner.owner.resultHandler, code == 0, message);
    }
}
