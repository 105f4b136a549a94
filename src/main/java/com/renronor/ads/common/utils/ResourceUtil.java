package com.renronor.ads.common.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ResourceUtil {

    /**
     * 从assets读取图片资源
     */
    public static Drawable getDrawableResource(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new BitmapDrawable(context.getResources(), in);
        } catch (Exception e) {
            LogUtil.w("MobgiAds_ResourceUtil", "drawable not found: " + fileName);
            return null;
        }
    }
}
