package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * 基础插件（"basic"）：版本更新与计费点配置
 */
public interface InitializeInterface extends PluginInterface {

	public void checkUpdate(Map<String, Object> extras, PluginResultHandler handler);

	public void versionUpdate(Map<String, Object> extras, PluginResultHandler handler);

	public void versionUpdateCheck(Map<String, Object> extras, PluginResultHandler handler);

	public void getMultiChargePointConfig(Map<String, Object> extras, PluginResultHandler handler);
}
