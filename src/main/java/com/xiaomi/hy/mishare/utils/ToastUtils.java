/*
 * Shows a short or long toast from a string resource or from text, and does nothing for a null
 * context or empty text.
 */
package com.xiaomi.hy.mishare.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastById(Context context, int stringId, boolean isShort) {
        if (context == null) {
            return;
        }
        String text = null;
        try {
            // An unknown id throws here, and the exception is ignored, so the method shows
            // nothing.
            text = context.getString(stringId);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(text)) {
            showToast(context, text, isShort);
        }
    }

    public static void showToast(Context context, String text, boolean isShort) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

}
