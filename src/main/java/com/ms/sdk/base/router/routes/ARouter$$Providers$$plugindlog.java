/*
 * Indexes the DlogPluginProvider route by the provider's fully qualified class name, so a lookup
 * by type finds the same entry the group table registers by path.
 */
package com.ms.sdk.base.router.routes;

import com.calbedex.v2.DlogPluginProvider;
import com.ms.sdk.base.router.facade.enums.RouteType;
import com.ms.sdk.base.router.facade.model.RouteMeta;
import com.ms.sdk.base.router.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$plugindlog implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is a string literal, so moving or renaming the class means updating it by hand.
    providers.put("com.calbedex.v2.DlogPluginProvider", RouteMeta.build(RouteType.PROVIDER, DlogPluginProvider.class, "/sdkplugindlog/dlog", "sdkplugindlog", null, -1, -2147483648));
  }
}
