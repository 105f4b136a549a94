/*
 * Singleton that issues Android runtime permission requests and routes each result back to the
 * callback registered under its request code. request stores a PermissionRequestBean in a
 * SparseArray keyed by code, then calls Activity.requestPermissions; the host must forward its
 * onRequestPermissionsResult here. A normal result is matched against the bean's first permission
 * and delivered, and the bean is then removed. An empty result, which the platform sends for an
 * interrupted request, moves the bean to a retry list. A later result for an unregistered code is
 * checked against that list, and if no pending bean matches, every undelivered bean is requested
 * again.
 */
package com.zenvidex.library.nuuid.permission.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.zenvidex.library.nuuid.helper.ULog;

import java.util.ArrayList;

public class PermissionManager implements IPermissionCore{

    private final String TAG = PermissionManager.class.getSimpleName();
    private static PermissionManager mPermissionManager;
    /**
     * Pending requests by code; a new request with the same code replaces the earlier bean.
     */
    private SparseArray<PermissionRequestBean> mPermissionCallbackArray = new SparseArray<>();
    /**
     * Beans whose result arrived empty; nothing in this class removes them, and a delivered one is
     * only marked isCallbacked.
     */
    private ArrayList<PermissionRequestBean> mdirectlyFailReuqestBeanArray = new ArrayList<>();

    private PermissionManager() {

    }

    public static IPermissionCore getInstance() {
        synchronized (PermissionManager.class){
            if(mPermissionManager == null){
                mPermissionManager = new PermissionManager();
            }
            return mPermissionManager;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void request(Activity activity, int requestCode, PermissionCallback callback, String[] permission){
        ULog.i(TAG, "== requestPermissions ==>　" + requestCode);
        if (mPermissionCallbackArray != null) {
            PermissionRequestBean bean = new PermissionRequestBean(requestCode, permission, callback);
            // The bean must be stored before requestPermissions so that the result, which arrives
            // later, can find its callback.
            mPermissionCallbackArray.put(requestCode, bean);
        }
        activity.requestPermissions(permission, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void remove(int requestCode){
        if (mPermissionCallbackArray != null) {
            mPermissionCallbackArray.remove(requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        ULog.i(TAG, "onRequestPermissionsResult  requestCode:" + requestCode + "  " + (permissions.length == 0));
        // When nothing is registered, the result is only logged, even if the retry list still
        // holds beans.
        if (mPermissionCallbackArray != null && mPermissionCallbackArray.size() != 0) {
            PermissionRequestBean requestBean = mPermissionCallbackArray.get(requestCode);
            // The platform reports an interrupted request with empty permission and result arrays,
            // which is treated as a cancellation.
            boolean directlyFail = (permissions.length == 0 || grantResults.length == 0);
            if (requestBean != null && directlyFail) {
                ULog.i(TAG, "== directlyFail ==>　" + requestCode);
                // The bean is also left registered under its code, so a repeated request with that
                // code can take the normal delivery path.
                cacheDirectlyFailReuqest(context, requestBean);
            } else if (requestBean != null) {
                ULog.i(TAG, "== requestPermissions Done:　" + requestCode);
                callbackRequestPermissionsResult(context, permissions, grantResults, requestBean);
            } else {
                ULog.i(TAG, "== callbackDirectlyFailReuqestResult:　" + requestCode);
                callbackDirectlyFailReuqestResult(context, requestCode, permissions, grantResults);
            }
        } else {
            ULog.i(TAG, "== onRequestPermissionsResult ==> requestCode:"+requestCode
                    +", permissions:"+permissions.toString()
                    +", grantResults:"+grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void callbackRequestPermissionsResult(Context context, String[] permissions, int[] grantResults, PermissionRequestBean requestBean) {
        for (int i = 0; i < permissions.length; i++) {
            if (requestBean.permisssions[0].equals(permissions[i])) {
                boolean shouldRationale = ((Activity) context).shouldShowRequestPermissionRationale(permissions[i]);
                requestBean.callback.permissionCallBack(context, Permission.builder(permissions[i], grantResults[i], shouldRationale));
                mPermissionCallbackArray.remove(requestBean.requestCode);
            }
        }
    }

    private void cacheDirectlyFailReuqest(Context context, PermissionRequestBean requestBean) {
        mdirectlyFailReuqestBeanArray.add(requestBean);
        ULog.i(TAG, "mdirectlyFailReuqestBeanArray.count == " + mdirectlyFailReuqestBeanArray.size());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void callbackDirectlyFailReuqestResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (mdirectlyFailReuqestBeanArray == null ||
                mdirectlyFailReuqestBeanArray.size() == 0 ||
                permissions.length == 0) {
            ULog.i(TAG, "mdirectlyFailCallbackArray为空， 或permissions.legth==0");
            return;
        }

        try {
            for (int i = mdirectlyFailReuqestBeanArray.size() - 1; i >= 0; i--) {
                PermissionRequestBean bean = mdirectlyFailReuqestBeanArray.get(i);
                if (!bean.isCallbacked) {
                    for (int j = 0; j < permissions.length; j++) {
                        String permission = permissions[j];
                        if (bean.permisssions[0].equals(permission)) {
                            ULog.i(TAG, "callbackDirectlyFailReuqest ==> " + bean.requestCode + ", permission:" + permission);
                            boolean shouldRationale = ((Activity) context).shouldShowRequestPermissionRationale(permissions[j]);
                            bean.callback.permissionCallBack(context, Permission.builder(permissions[j], grantResults[j], shouldRationale));
                            bean.isCallbacked = true;
                            ULog.i(TAG, "bean.permisssions[0].equals(permission) ==> true "+permission);
                            return;
                        }
                        ULog.i(TAG, "bean.permisssions[0].equals(permission) ==> false "+permission);
                    }
                }
            }
            // The early return above guarantees the list is non-empty, so reaching this point
            // always triggers the re-request.
            if (mdirectlyFailReuqestBeanArray.size() > 0) {
                repeatRequestPermission(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void repeatRequestPermission(Context context) {
        ULog.i(TAG, "repeat RequestPermission: "+mdirectlyFailReuqestBeanArray.size());
        try {
            Activity activity = (Activity) context;
            for (int i = mdirectlyFailReuqestBeanArray.size()-1; i >= 0; i--) {
                PermissionRequestBean bean = mdirectlyFailReuqestBeanArray.get(i);
                if (!bean.isCallbacked) {
                    ULog.i(TAG, "repeat RequestPermission: "+bean.permisssions[0]);
                    activity.requestPermissions(bean.permisssions, bean.requestCode);
                } else {
                    ULog.i(TAG, "repeat isCallbacked: "+bean.permisssions[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
