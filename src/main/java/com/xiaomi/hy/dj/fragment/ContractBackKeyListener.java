package com.xiaomi.hy.dj.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.hy.dj.config.ResultCode;

/**
 * 确认免密支付时按返回键：取消支付
 */
final class ContractBackKeyListener implements View.OnKeyListener {

    final HyAlipayFragment fragment;

    ContractBackKeyListener(HyAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.hideProgress();
            fragment.notifyResult(ResultCode.PAY_CANCEL);
        }
        return true;
    }
}
