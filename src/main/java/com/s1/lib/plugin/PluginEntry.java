package com.s1.lib.plugin;

/**
 * 插件注册表中的一项：名称与实现类
 */
public final class PluginEntry {
	public String name;
	public String className;
	public String version;
	public String description;

	PluginEntry(String name, String className) {
		this.name = name;
		this.className = className;
	}
}
