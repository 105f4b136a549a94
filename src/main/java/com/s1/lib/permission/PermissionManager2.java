/*
 * Process-wide singleton that drives runtime permission requests for PermissionRequest objects.
 * requestPermissions2 first reports the permissions already granted and strips them from the list.
 * It then posts an explanation step, launches the system request through launchRequest, or
 * finishes at once. launchRequest stores the request in pendingRequests under a new code from
 * requestCounter and asks the current activity for the permissions. The host must pass the
 * activity's result to onRequestPermissionsResult, which removes the entry by that code, records
 * each answer and calls finishRequest to hand the cached results back to the request.
 */
package com.s1.lib.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.utils.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionManager2 {

    public static final String             TAG = "PermissionEngine";
    /**
     * Created lazily under the class lock by getInstance and not replaced afterwards.
     */
    private static      PermissionManager2 instance;
    /** 待处理请求 */
    private             Map<Integer, PermissionRequest> pendingRequests;
    /** 权限申请的requestCode计数器 */
    private             AtomicInteger                   requestCounter;

    public static synchronized PermissionManager2 getInstance() {
        if(null == instance) {
            instance = new PermissionManager2();
        }
        return instance;
    }

    private PermissionManager2(){
        // Keys are the request codes passed to requestPermissions, and values are the requests
        // awaiting a result. The synchronized wrapper makes each single put, remove and
        // containsValue call atomic.
        pendingRequests = Collections.synchronizedMap(new HashMap<Integer, PermissionRequest>());
        // Starts at 0 and is advanced with incrementAndGet, so the first request code is 1.
        requestCounter = new AtomicInteger(0);
    }

    public static void init(){
    }

    /**
     * 发起一组权限请求
     *
     * @param p 请求
     */
    public final void requestPermissions2(PermissionRequest p) {
        //api level < 23: every permission counts as granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {                    //Android6.0以下版本
            // Below API 23 permissions are granted at install time. Each one is therefore reported
            // and recorded as granted without asking, and the request finishes at once.
            for(String permission : p.permissions) {
                p.onPermissionGranted(permission);
                p.allPermissions.put(permission, PackageManager.PERMISSION_GRANTED);
            }
            //request finished
            finishRequest(p);
            return;
        }

        // containsValue compares with equals; with PermissionRequest's inherited equals, this
        // matches only the same instance still awaiting its result.
        if (pendingRequests.containsValue(p)) {                                 //权限请求已在等待队列中
            Log.e(TAG,"【权限已在请求中，请勿重复请求！！】");
            return;
        }

        /** 剔除授权了的权限 */
        Iterator<String> iterator = p.permissions.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();

            if (hasPermission(permission)) {           // 权限已允许
                Log.i(TAG,"【权限已授予，无需重复请求】"+permission);
                p.onPermissionGranted(permission);
                // Removing through the iterator avoids ConcurrentModificationException and leaves
                // only ungranted permissions for the system request.
                iterator.remove();
                p.allPermissions.put(permission, PackageManager.PERMISSION_GRANTED);
            }
        }

        // Example: a request for CAMERA and RECORD_AUDIO with CAMERA already granted keeps only
        // RECORD_AUDIO and goes on. If both are granted, the list is empty and the request
        // finishes with both reported as granted.
        if (!p.isEmpty() && !pendingRequests.containsValue(p)) {
            Log.i(TAG,"【待请求列表不为空，发起请求】");
            if (p.needExplanation()) {
                Log.i(TAG,"【权限请求需要向用户说明，通知回调去处理】");
                // Nothing on this path launches the system request. It starts only if later code
                // calls proceed, tryAgain or launchRequest.
                ThreadManager.getHandler().post(new ExplanationRunnable(this, p));
            }else {
                Log.i(TAG,"【权限请求不需要向用户说明，调用系统接口请求】");
                p.proceed();
            }
        } else {
            Log.i(TAG,"【待请求权限列表为空】"+"mPendingRequestMap.containsValue(process)="+pendingRequests.containsValue(p));
            //request finished
            finishRequest(p);
        }
    }

    /**
     * 是否有指定权限
     * @return true:已授予；false:未授予
     */
    public static boolean hasPermission(String permission){
        // Below API 23 this is true without asking the system. Otherwise it checks through the
        // activity returned by RemoteConfig's getCurrentActivity.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (RemoteConfig.getInstance().getCurrentActivity().checkSelfPermission(permission)  == PackageManager.PERMISSION_GRANTED);      //已允许
    }

    private boolean isPendingEmpty() {
        return pendingRequests.isEmpty();
    }

    private boolean isPending(PermissionRequest c) {
        return pendingRequests.containsValue(c);
    }

    public final void launchRequest(PermissionRequest p) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            Log.e(TAG,"【只有Android6.0以上才可以调用此方法】"+"requestAfterExplanation");
            return;
        }

        Log.i(TAG, "【当前Activity不为空，开始请求权限】"+"activity="+RemoteConfig.getInstance().getCurrentActivity());

        // Each launch gets a new code, so a request object launched twice sits under two codes
        // until each result arrives.
        pendingRequests.put(requestCounter.incrementAndGet(), p);
        try {
            // The counter value is passed as the request code, which onRequestPermissionsResult
            // uses as the key to find this request. Any Throwable from the call is printed and
            // swallowed, and the entry stays in pendingRequests.
            RemoteConfig.getInstance().getCurrentActivity().requestPermissions(p.permissions.toArray(new String[p.permissions.size()]), requestCounter.get());
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Per the Android API, this returns false both after the user chose not to be asked again and
     * before any request was made.
     */
    public static boolean shouldShowRationale(String permission) {
        return RemoteConfig.getInstance().getCurrentActivity().shouldShowRequestPermissionRationale(permission);
    }

    public static void openAppSettings(){
        try{
            // Opens this app's system details screen, where the user can grant permissions by
            // hand. Any exception while building or starting the intent is swallowed.
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:"+RemoteConfig.getInstance().getCurrentActivity().getPackageName()));
            RemoteConfig.getInstance().getCurrentActivity().startActivity(i);
        }catch(Exception e){
        }
    }

    private static void finishRequest(PermissionRequest process){
        // Values and keys of the same unmodified HashMap iterate in the same order, so
        // allGrantResults[i] lines up with the i-th key passed below.
        Iterator<Integer> resIterator = process.allPermissions.values().iterator();
        int[] allGrantResults = new int[process.allPermissions.size()];

        for(int i=0; resIterator.hasNext(); i++){
            allGrantResults[i] = resIterator.next();
        }

        // Reports every permission ever added, including ones granted before the request, not just
        // those asked for now.
        process.onPermissionRequestFinish(process.allPermissions.keySet().toArray(new String[process.allPermissions.size()]), allGrantResults);
    }

    /**
     * 委托给PermissionManager处理权限回调
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[]   grantResults){
        Log.i(TAG, "PermissionManager.onRequestPermissionsResult. requestCode=" + requestCode + ". permissions=" + permissions);

        // remove both looks up and drops the entry, so a repeated or unknown request code finds
        // null and only logs.
        PermissionRequest p = pendingRequests.remove(requestCode);
        if(p == null){
            Log.i(TAG, "PermissionManager.onRequestPermissionsResult. requestCode=" + requestCode + ". process is null.");

        }else{
            for(int i=0; i<permissions.length; i++){
                // Results for permissions no longer in the request's working list are ignored.
                if(p.permissions.contains(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {             //允许授权
                        p.onPermissionGranted(permissions[i]);

                        // A granted permission leaves the working list, so a later tryAgain asks
                        // only for the ones still denied.
                        p.permissions.remove(permissions[i]);

                        p.allPermissions.put(permissions[i], PackageManager.PERMISSION_GRANTED);
                    } else {                                                                //拒绝授权
                        p.onPermissionDenied(permissions[i]);

                        // permission is denied
                        p.allPermissions.put(permissions[i], PackageManager.PERMISSION_DENIED);
                    }
                }
            }

            // Finishes even when some permissions were denied; those keep PERMISSION_DENIED in
            // allPermissions.
            finishRequest(p);
        }
    }
}
