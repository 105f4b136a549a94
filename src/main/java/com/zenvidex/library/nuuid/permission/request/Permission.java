/*
 * Result of one permission request as handed to PermissionCallback: the permission name, whether
 * its grant code was PERMISSION_GRANTED, and whether the activity reported that a rationale should
 * be shown.
 */
package com.zenvidex.library.nuuid.permission.request;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permission {
    public String name;

    public boolean granted;

    public boolean shouldShowRequestPermissionRationale;

    private Permission(String aName, int aGrantResult, boolean aShouldShowRequestPermissionRationale){
        name = aName;
        // Any code other than PERMISSION_GRANTED, such as PERMISSION_DENIED, is stored as not
        // granted.
        granted = aGrantResult == PackageManager.PERMISSION_GRANTED;
        shouldShowRequestPermissionRationale = aShouldShowRequestPermissionRationale;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static Permission builder(String aName, int aGrantResult, boolean aShouldShowRequestPermissionRationale){
        return new Permission(aName,aGrantResult,aShouldShowRequestPermissionRationale);
    }
}
