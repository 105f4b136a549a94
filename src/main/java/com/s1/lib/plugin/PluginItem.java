package com.s1.lib.plugin;

/**
 * ItemProvider 提供的条目
 */
public class PluginItem {
}
