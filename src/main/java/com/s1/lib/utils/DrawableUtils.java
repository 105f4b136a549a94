package com.s1.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 状态背景与尺寸换算
 */
public final class DrawableUtils {
    private final Context context;

    public DrawableUtils(Context context) {
        this.context = context;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static StateListDrawable buildStateDrawable(Drawable normal, Drawable pressed) {
        return buildStateDrawable(normal, pressed, null);
    }

    public static StateListDrawable buildStateDrawable(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(new int[] { -android.R.attr.state_enabled }, disabled);
        }
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawable.addState(new int[] {}, normal);
        return drawable;
    }
}
