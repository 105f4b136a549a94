/*
 * Fixed names for the hidden folder, subfolder and data file on external storage, joined into
 * CONFIGFILEPATH, which is computed once when the class is first loaded.
 */
package com.ixlavik.zenvidex.utilities.basic.net.switchs;

import android.os.Environment;

import java.io.File;

/**
 * 切换配置对应方法属性
 */
public class ZenvidexSwitchCfg {
    //配置文件名
    public static final String ZENVIDEX_FILE_NAME = ".zenvidex";
    public static final String ZENVIDEX_FILE_DEBUG_TOOL_NAME = "debug_tools";
    public static final String ZENVIDEX_FILE_CONFIG_NAME = "zenvidexConfig.data";
    public static final String CONFIGFILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ZENVIDEX_FILE_NAME + File.separator + ZENVIDEX_FILE_DEBUG_TOOL_NAME + File.separator + ZENVIDEX_FILE_CONFIG_NAME;
}
