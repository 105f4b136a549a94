package com.renronor.ads.common.utils;

import android.content.Context;

public class UDIDUtil {

    /**
     * 用户标识：设备UUID的MD5
     */
    public static String getUdid(Context context) {
        return Utils.md5(ContextUtil.getUUID(context));
    }
}
