package com.ixlavik.android.redeem.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 兑换码输入: 去掉输入中的空白
 */
final class InputWatcher implements TextWatcher {

    final RedeemView redeemView;

    InputWatcher(RedeemView redeemView) {
        this.redeemView = redeemView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString().replaceAll("\\s", "");
        if (code.length() != s.length()) {
            s.replace(0, s.length(), code);
        }
    }
}
