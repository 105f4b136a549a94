/*
 * Receives one Permission result per delivered request, along with the context that produced it.
 */
package com.zenvidex.library.nuuid.permission.request;

import android.content.Context;

public interface PermissionCallback {

    public void permissionCallBack(Context context, Permission permission);

}
