/*
 * Holds message text templates; the two helper methods fill one parameter name into the empty and
 * invalid templates using the device's default locale.
 */
package com.renronor.ads.platform.core;

import java.util.Locale;

/** 错误消息字符串常量 */
public final class LogMsgConstants {

    /** 参数不能为空或空字符串 */
    public static final String PARAMETER_EMPTY = "Parameter '%s' can not be null or empty.";

    /** 参数无效 */
    public static final String PARAMETER_INVALID = "Parameter '%s' is invalid.";

    /**
     * Ends with a comma and a space so that detail about the failure can be appended directly
     * after it.
     */
    public static final String REFLECTION_ERROR = "An error occurred in the reflection call, ";

    /** 第三方平台core类未找到 */
    public static final String THIRD_PARTY_CORE_CLASS_NO_FOUND = "The third-party platform core class was not found.";


    /**
     * For example, passing "blockId" returns: Parameter 'blockId' can not be null or empty.
     */
    public static String getParameterEmptyLogger(String name) {
        return String.format(Locale.getDefault(), PARAMETER_EMPTY, name);
    }

    public static String getParameterInvalidLogger(String name) {
        return String.format(Locale.getDefault(), PARAMETER_INVALID, name);
    }

}
