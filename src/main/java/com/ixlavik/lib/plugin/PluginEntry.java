package com.ixlavik.lib.plugin;

import android.content.Context;

/**
 * 插件登记项: 名字与实现类
 */
public class PluginEntry {

    public String className;
    public String name;
    public String version;
    public String description;

    public Object getPlugin() {
        return PluginManager2.getInstance((Context) null).getPlugin(name);
    }
}
