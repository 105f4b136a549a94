package com.dorribex.geo;

import com.dorribex.jo.api.OperatingInterface;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

/**
 * 位置插件（"geo"）：把游戏的查询（位置等）经 "operating" 插件的请求发给服务器，查找附近的玩家
 */
public class GeoPlugin extends Plugin implements GeoInterface {

    @Override
    public void geoSearchNearby(Map<String, Object> extras, PluginResultHandler handler) {
        ((OperatingInterface) PluginManager.getDefault(null).findPlugin("operating"))
                .get("geo/search_nearby", extras, handler);
    }
}
