/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.router.facade.model;

import com.ms.sdk.base.router.facade.enums.RouteType;

import java.util.Map;

/** One route of a generated table. */
public class RouteMeta {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group,
            Map<String, Integer> paramsType, int priority, int extra) {
        RouteMeta meta = new RouteMeta();
        meta.type = type;
        meta.destination = destination;
        meta.path = path;
        meta.group = group;
        return meta;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
