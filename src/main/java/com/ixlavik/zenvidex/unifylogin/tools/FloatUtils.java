/*
 * Shows floating dialogs by queueing FloatDialog instances through
 * UnifyLoginDialogManger.addOrderDialogList instead of showing them directly. showFloatDialog runs
 * once: it reads the welcome flag from UnifyLoginCache, clears that flag, and queues the dialog
 * only when isActivityShow accepts the activity. showSafeDialog queues a timed FloatDialog whose
 * residence time comes from the switch configuration. isActivityShow rejects everything while the
 * cache's no-UI flag is set, and otherwise checks that the activity is present and still alive.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.dialog.FloatDialog;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;


public class FloatUtils {

    /**
     * Static, so if reading the cache throws, the value from the previous call is reused.
     */
    private static boolean isShowWelcomeDialog;
    public static void showFloatDialog( Activity activity){


        try {
            isShowWelcomeDialog = UnifyLoginCache.get().isShowWelcomeDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("showFloatDialog","是否显示欢迎弹窗:"+isShowWelcomeDialog);
        if(isShowWelcomeDialog ) {
            // Cleared before the activity check, so a welcome dialog skipped because the activity
            // is not running is not retried.
            UnifyLoginCache.get().setShowWelcomeDialog(false);
            FloatDialog mFloatDialog = new FloatDialog(activity);
            if (isActivityShow(activity)) {
                UnifyLoginDialogManger.addOrderDialogList(mFloatDialog, false);
            } else {
                Log.e("showFloatDialog","the activity no running");
            }

        }
    }

    public static void showSafeDialog(Activity activity) {
        int residence_time;
        // A configured residence time of 0 means use 5. For example, 0 becomes 5 and 8 stays 8.
        if (SwitchManager.getInstance().getSwitchInfo().getInduce_content().getResidence_time() == 0) {
            residence_time = 5;
        } else {
            residence_time = SwitchManager.getInstance().getSwitchInfo().getInduce_content().getResidence_time();
        }
        FloatDialog mFloatDialog = new FloatDialog(activity, true, residence_time);
        UnifyLoginDialogManger.addOrderDialogList(mFloatDialog, false);
    }


    public static boolean isActivityShow(Activity activity){
        boolean notUi  = UnifyLoginCache.get(activity).getNotUI();
        boolean result = false;

        if(notUi ){
            return false;
        }

        // isDestroyed is checked only above API 17. On API 17 and below, the check relies on
        // isFinishing alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                result = true;
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                result = true;
            }
        }

        return result;
    }

}
