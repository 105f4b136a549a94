/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.router.facade.template;

import android.content.Context;

/** A plugin provider; the host calls load once when it creates the provider. */
public interface IProvider {
    void load(Context context);
}
