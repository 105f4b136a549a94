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
        for (int i = s.length() - 1; i >= 0; i--) {
            if (Character.isWhitespace(s.charAt(i))) {
                s.delete(i, i + 1);
            }
        }
    }
}
