package com.xiaomi.hy.dj.fragment;

import android.content.DialogInterface;

/**
 * 签约页返回后用户确认已完成：查询订单
 */
final class SignConfirmListener implements DialogInterface.OnClickListener {

    final HyAlipayFragment fragment;

    SignConfirmListener(HyAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearPendingSign();
        fragment.showProgress();
        fragment.payRequester.query();
    }
}
