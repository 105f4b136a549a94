package com.renronor.ads.ads.checker.util;

public class HighVersionSupport {

    // 这是 Android 8.0 的 API LEVEL 号
    public static final int ANDROID_O_VERSION_CODE = 26;
    public static final int WINDOW_TYPE_APPLICATION_OVERLAY = 2038;

}
