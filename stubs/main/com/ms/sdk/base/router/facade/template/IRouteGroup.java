/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.router.facade.template;

import com.ms.sdk.base.router.facade.model.RouteMeta;

import java.util.Map;

/** Generated group table: path to route. */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
