/*
 * Holds one group of permissions to ask for, together with the result for each one. It also
 * supplies default no-op or logging versions of the PermissionListener hooks, which subclasses can
 * override. permissions is the working list that PermissionManager2 trims as permissions are
 * granted. allPermissions keeps a status for every permission ever added and is what finishRequest
 * reports. proceed starts the system request, while tryAgain either does the same or sends the
 * user to the app settings screen.
 */
package com.s1.lib.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionRequest implements PermissionListener{
    private static final String TAG = "PermissionEngine";

    /** 需申请的权限 */
    public List<String> permissions;
    /** 用于缓存 requestResult 结果 key：权限代码， value：授权结果 */
    public HashMap<String, Integer> allPermissions;

    private boolean hasRequested = false;

    // ===================== constructors =====================

    public PermissionRequest(){
        permissions = new ArrayList<>();
        allPermissions = new HashMap<>();
    }

    public PermissionRequest(String permission){
        this();
        addPermission(permission);
    }

    /**
     * Unlike addPermission, this keeps duplicates from the array in the list, while the map holds
     * one entry per name. Each status comes from a check made at construction time.
     */
    public PermissionRequest(String[] permissions) {
        this();
        this.permissions.addAll(Arrays.asList(permissions));
        for (String str : permissions) {
            allPermissions.put(str, PermissionManager2.getInstance().hasPermission(str) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
    }

    /**
     * A name already in the list is ignored. The initial status is checked when the permission is
     * added and is not refreshed later except by PermissionManager2.
     */
    public void addPermission(String permission){
        //check permissions,若已存在则不添加
        for(String str : permissions){
            if(str.equals(permission)) return; //no need to add.
        }

        this.permissions.add(permission);
        allPermissions.put(permission, PermissionManager2.getInstance().hasPermission(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    }

    /**
     * 请求这组权限
     */
    public void proceed(){
        Log.i(TAG, "PermissionRequest.proceed. permissions="+this.permissions);

        this.hasRequested = true;
        // Goes straight to launchRequest, skipping the granted filter and explanation step in
        // requestPermissions2. Below API 23, launchRequest only logs and returns.
        PermissionManager2.getInstance().launchRequest(this);
    }

    /**
     * 用户手动授权重新发起请求
     */
    public void tryAgain(){
        Log.i(TAG, "PermissionRequest.tryAgain. permissions="+this.permissions+", "
                +"hasRequested="+this.hasRequested);

        //如果用户选择了不再提示，则跳转设置界面
        boolean isGotoSettings = false;

        // Example: with CAMERA and CONTACTS, where shouldShowRationale is false for CAMERA, the
        // loop stops at CAMERA and the settings screen opens instead of any request. An empty list
        // skips the loop and launches a request for no permissions.
        for(String permission : permissions){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {    //Android6.0以下
                isGotoSettings = true;
                break;
            }else if(!PermissionManager2.getInstance().shouldShowRationale(permission)){//用户选择拒绝授权&&不再询问

                isGotoSettings = true;//用户选择拒绝授权&&不再询问，进行跳转处理

                //权限有任一项设定不再提示，则不进行权限请求
                break;
            }
        }

        if(isGotoSettings){
            //跳转到授权界面
            PermissionManager2.getInstance().openAppSettings();
            // Hook for subclasses, called right after the settings intent is started.
            onGotoAppDetail();
        }else {
            this.hasRequested = true;
            PermissionManager2.getInstance().launchRequest(this);
        }
    }

    /**
     * 取消这组权限请求
     */
    public void cancel(){
        Log.i(TAG, "PermissionRequest.cancel. permissions="+this.permissions);
        PermissionManager2.getInstance();
    }

    public boolean isEmpty(){
        // A null list counts as empty.
        return permissions == null || permissions.isEmpty();
    }

    // ============================  implements PermissionListener ========================
    @Override
    public void onPermissionRequestFinish(String[] permissions, int[] grantResults){
        Log.i(TAG, "onPermissionRequestFinish. ");
        // By default this only logs each permission and whether its code equals
        // PERMISSION_GRANTED. The two arrays must have the same length.
        for(int i=0; i<permissions.length; i++){
            final String permission = permissions[i];
            boolean isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            Log.i(TAG, "permission:"+permission+". isGranted:"+isGranted);
        }
    }

    @Override
    public void onPermissionGranted(String permission){
        Log.d(TAG, "onPermissionGranted " + permission + " eventDispatcher sendMessage");
    }

    @Override
    public void onPermissionDenied(String permission) {
    }

    @Override
    public boolean needExplanation(){
        // Defaults to false, so requestPermissions2 launches the system request directly instead
        // of posting showExplanation.
        return false;
    }

    @Override
    public void showExplanation() {
    }

    @Override
    public boolean canRequestInBackground() {
        return false;
    }// ==================end==================

    /**
     * 跳转到设置界面后回调
     */
    public void onGotoAppDetail(){
    }
}
