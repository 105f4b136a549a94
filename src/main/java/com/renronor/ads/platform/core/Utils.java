/*
 * Static helpers that build colon-joined platform identifiers and hide the navigation bar on an
 * Activity's decor view, depending on the API level.
 */
package com.renronor.ads.platform.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.renronor.ads.common.utils.StringUtil;

public final class Utils {


    /** 生成一个平台唯一标识，用于本地存储和缓存获取等 */
    public static String generateUniquePlatformId(String platformName, String blockId, String subid) {
        if (!StringUtil.isEmpty(platformName)) {
            // Empty or null parts become "-" and the others are trimmed, so ("GDT", "12", null)
            // gives "GDT:12:-". An empty platform name returns "".
            return platformName + ":" + (StringUtil.isEmpty(blockId) ? "-" : blockId.trim()) + ":" + (StringUtil.isEmpty(subid) ? "-" : subid.trim());
        } else {
            return "";
        }
    }

    /** 生成一个平台标识，格式为 平台名:blockId */
    public static String generateUniquePlatformKey(String platformName, String blockId) {
        // There is no trimming or placeholder here, so a null part shows up as the text "null";
        // for example, ("GDT", null) gives "GDT:null".
        return platformName + ":" + blockId;
    }

    /**
     * 隐藏系统导航栏，低于 API 12 时不做处理
     */
    public static void hideSystemNavigationBar(Activity mContext) {
        // API levels 12 to 18 get flag value 8, levels 19 and above get 4102, and level 11 and
        // below are left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 19) {
            View view = mContext.getWindow().getDecorView();
            view.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 4102 = SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            View view = mContext.getWindow().getDecorView();
            view.setSystemUiVisibility(4102);
        }

    }
}
