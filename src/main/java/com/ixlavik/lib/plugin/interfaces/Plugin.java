package com.ixlavik.lib.plugin.interfaces;

/**
 * 插件, 同 {@link PluginBase}
 */
public abstract class Plugin extends PluginBase {
}
