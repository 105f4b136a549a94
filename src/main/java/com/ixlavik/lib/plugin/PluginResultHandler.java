package com.ixlavik.lib.plugin;

/**
 * 插件调用结果的回调
 */
public interface PluginResultHandler {

    void onHandlePluginResult(PluginResult result);
}
