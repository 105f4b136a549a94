/*
 * Registers the sdkplugindlog group's single route, mapping the path /sdkplugindlog/dlog to a
 * PROVIDER entry backed by DlogPluginProvider.
 */
package com.ms.sdk.base.router.routes;

import com.calbedex.v2.DlogPluginProvider;
import com.ms.sdk.base.router.facade.enums.RouteType;
import com.ms.sdk.base.router.facade.model.RouteMeta;
import com.ms.sdk.base.router.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$sdkplugindlogplugindlog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The same RouteMeta arguments appear in the provider index, so both tables describe this one
    // route.
    atlas.put("/sdkplugindlog/dlog", RouteMeta.build(RouteType.PROVIDER, DlogPluginProvider.class, "/sdkplugindlog/dlog", "sdkplugindlog", null, -1, -2147483648));
  }
}
