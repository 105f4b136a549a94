/*
 * Maps the group name sdkplugindlog to the class whose loadInto fills that group's routes, letting
 * the router load the table by name.
 */
package com.ms.sdk.base.router.routes;

import com.ms.sdk.base.router.facade.template.IRouteGroup;
import com.ms.sdk.base.router.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$plugindlog implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("sdkplugindlog", ARouter$$Group$$sdkplugindlogplugindlog.class);
  }
}
