package com.ixlavik.lib.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按钮按下/常态两种图片的背景
 */
public final class WeixinLoginCallback {

    private WeixinLoginCallback() {
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[0], normal);
        return drawable;
    }
}
