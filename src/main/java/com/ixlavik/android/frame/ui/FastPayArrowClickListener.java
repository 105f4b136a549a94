package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 快捷支付: 展开或收起其它方式菜单
 */
final class FastPayArrowClickListener implements View.OnClickListener {

    final RechargeDialog popup;
    final RelativeLayout anchor;
    final ImageView methodImage;
    final TextView methodText;
    final TextView methodNote;
    final float amount;

    FastPayArrowClickListener(RechargeDialog popup, RelativeLayout anchor, ImageView methodImage, TextView methodText,
                              TextView methodNote, float amount) {
        this.popup = popup;
        this.anchor = anchor;
        this.methodImage = methodImage;
        this.methodText = methodText;
        this.methodNote = methodNote;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        popup.toggleFastPayMenu(anchor, amount);
    }
}
