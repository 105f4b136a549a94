package com.xiaomi.hy.dj.fragment;

import android.content.DialogInterface;

import com.xiaomi.hy.dj.config.ResultCode;

/**
 * 签约页返回后用户取消：结束支付
 */
final class SignCancelListener implements DialogInterface.OnClickListener {

    final HyAlipayFragment fragment;

    SignCancelListener(HyAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearPendingSign();
        fragment.notifyResult(ResultCode.PAY_CANCEL);
    }
}
