package com.xiaomi.hy.dj.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.hy.dj.config.ResultCode;

/**
 * 开通免密支付提示时按返回键：取消支付
 */
final class BackKeyListener implements View.OnKeyListener {

    final HyAlipayFragment fragment;

    BackKeyListener(HyAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.notifyResult(ResultCode.PAY_CANCEL);
        }
        return true;
    }
}
