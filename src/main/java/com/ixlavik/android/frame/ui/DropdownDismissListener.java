package com.ixlavik.android.frame.ui;

import android.widget.PopupWindow;

/**
 * 金额下拉收起: 箭头复原
 */
final class DropdownDismissListener implements PopupWindow.OnDismissListener {

    final RechargeDialog popup;

    DropdownDismissListener(RechargeDialog popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (popup.amountArrow != null) {
            popup.amountArrow.setImageDrawable(popup.resources.getDrawable("select_down_normal.png"));
        }
        popup.dropdownPopup = null;
    }
}
