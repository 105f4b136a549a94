package com.ixlavik.android.frame.ui;

import android.widget.CompoundButton;

/**
 * 方式 31 的 "使用余额" 勾选
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final RechargeDialog.MethodAdapter adapter;
    final int methodId;

    CheckedChangeListener(RechargeDialog.MethodAdapter adapter, int methodId) {
        this.adapter = adapter;
        this.methodId = methodId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (methodId == 31) {
            adapter.owner.balanceChecked = isChecked;
        }
    }
}
