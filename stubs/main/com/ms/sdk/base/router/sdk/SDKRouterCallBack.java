/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.router.sdk;

/** Result of a routed call. */
public interface SDKRouterCallBack {
    void onSuccess(String msg, Object data);

    void onFail(int code, String msg, Throwable e);
}
