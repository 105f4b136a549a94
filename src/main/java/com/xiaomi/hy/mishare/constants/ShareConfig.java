/*
 * Compile-time settings for the share SDK: a log tag, a logging switch and a version string.
 */
package com.xiaomi.hy.mishare.constants;

public class ShareConfig {

    public static final String APP_TAG = "hyshare";

    public static final boolean LOG_ENABLED = true;

    public static final String SDK_VERSION = "SDK_VISITOR_SHARE_1.0.0";

}
