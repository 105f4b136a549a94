package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * 位置插件（"geo"）
 */
public interface GeoInterface extends PluginInterface {

	public void geoSearchNearby(Map<String, Object> extras, PluginResultHandler handler);
}
