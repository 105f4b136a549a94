package com.renronor.ads.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void makeShortToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
