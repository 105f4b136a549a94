/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.router.facade.template;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

/** Generated method table of a provider: calls the provider method named by the route. */
public interface IMethodContact {
    Object contact(Context context, Object provider, String methodName, Uri uri, SDKRouterCallBack callback);
}
