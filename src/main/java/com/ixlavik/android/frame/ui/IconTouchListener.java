package com.ixlavik.android.frame.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图标按下/抬起时切换图片
 */
final class IconTouchListener implements View.OnTouchListener {

    final RechargeDialog popup;
    final ImageView image;
    final Drawable pressedDrawable;
    final Drawable normalDrawable;

    IconTouchListener(RechargeDialog popup, ImageView image, Drawable pressedDrawable, Drawable normalDrawable) {
        this.popup = popup;
        this.image = image;
        this.pressedDrawable = pressedDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            image.setImageDrawable(pressedDrawable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            image.setImageDrawable(normalDrawable);
        }
        return false;
    }
}
