package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.android.frame.bean.ChargeMethod;

/**
 * 快捷支付菜单中选中一种方式
 */
final class MethodItemClickListener implements View.OnClickListener {

    final RechargeDialog popup;
    final ImageView arrow;
    final TextView methodText;
    final TextView amountText;

    MethodItemClickListener(RechargeDialog popup, ImageView arrow, TextView methodText, TextView amountText) {
        this.popup = popup;
        this.arrow = arrow;
        this.methodText = methodText;
        this.amountText = amountText;
    }

    @Override
    public void onClick(View v) {
        popup.selectedMethod = (ChargeMethod) v.getTag();
        methodText.setText(popup.selectedMethod.name);
        if (popup.dropdownPopup != null) {
            popup.dropdownPopup.dismiss();
            popup.dropdownPopup = null;
        }
    }
}
