/*
 * Two-step setup for the permission prompt: buildConfig stores the builder and callback and
 * returns the same object, so applyPermission can be chained to start the request.
 */
package com.zenvidex.library.nuuid.permission;

import android.content.Context;

import com.zenvidex.library.nuuid.UuidCallback;
import com.zenvidex.library.nuuid.wrapper.UuidBuilder;

public interface IPermissionInit {

    IPermissionInit buildConfig(Context context,UuidBuilder builder,UuidCallback callback);

    void applyPermission(Context context);
}
