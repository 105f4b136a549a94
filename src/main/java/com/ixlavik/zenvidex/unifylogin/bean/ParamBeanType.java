/*
 * Holds a single int constant, 0x1, for the channel case its comment describes.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

public final class ParamBeanType {
    /**
     * 渠道类型，获取旧方式的登录信息
     */
    public static final int OLT_GET_OLD = 0x1;
}
