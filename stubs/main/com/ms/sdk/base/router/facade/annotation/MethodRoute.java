/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.router.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a provider method reachable as "provider/methodPath". */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface MethodRoute {
    String methodPath();
}
