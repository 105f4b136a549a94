/*
 * One outstanding permission request: its code, its permissions (PermissionManager matches only
 * index 0), its callback, and whether a retried result has already been delivered.
 */
package com.zenvidex.library.nuuid.permission.request;

public class PermissionRequestBean {

    public int requestCode;
    public String[] permisssions;
    public PermissionCallback callback;
    /**
     * Set only on the retry path, so that a bean already answered is neither called back nor
     * re-requested.
     */
    public boolean isCallbacked;

    private PermissionRequestBean() {
    }

    public PermissionRequestBean(int aRequestCode, String[] aPermisssions, PermissionCallback aCallback) {
        requestCode = aRequestCode;
        permisssions = aPermisssions;
        callback = aCallback;
    }

}
