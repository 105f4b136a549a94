package com.ixlavik.zenvidex.utilities.basic.config;

/**
 * 基础配置
 */
public class BasicConfig {
    /** 调试版本（打开日志），由切换工具的配置 logSwitch 设置 */
    public static boolean DEBUG_VERSION = false;
}
