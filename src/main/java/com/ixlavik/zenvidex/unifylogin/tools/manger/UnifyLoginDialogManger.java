/*
 * Tracks dialogs in two static lists: one that closeAlldialog sweeps, and an ordered queue whose
 * dialogs are shown one after another. Queued dialogs chain through their dismiss listeners, so
 * showing the head once with showFirstOrderDialog walks the whole queue.
 */
package com.ixlavik.zenvidex.unifylogin.tools.manger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.dialog.FloatDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.SafeNotifyDialog;

import java.util.ArrayList;
import java.util.List;

public class UnifyLoginDialogManger {

    private static final String TAG = "UnifyLogin.DialogManger";
    private static List<Dialog> dialogList = new ArrayList<>(8);
    private static List<Dialog> ORDER_DIALOG_LIST = new ArrayList<>(8);

    public static void addDialog(Dialog dialog) {
        dialogList.add(dialog);
    }

    public static void removeDialog(Dialog dialog) {
        dialogList.remove(dialog);
    }

    /**
     * Dismisses each tracked dialog that is showing, except FloatDialog and SafeNotifyDialog
     * instances, then forgets all of them, the exempt ones included.
     */
    public static void closeAlldialog() {
        Log.d(TAG, "closeAlldialog size: " + dialogList.size());
        for (Dialog d: dialogList){
            if (!(d instanceof FloatDialog) && !(d instanceof SafeNotifyDialog)) {
                Log.d(TAG, "closeAlldialog dismiss d: " + d);
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
        }
        dialogList.clear();
    }

    /**
     * isFirst puts the dialog at the head and otherwise at the tail, so adding A, then B, then C
     * with isFirst gives C, A, B. The dialog's dismiss listener is replaced by one that removes it
     * from the queue and shows the new head, so dismissing C shows A.
     */
    public static void addOrderDialogList(Dialog dialog, boolean isFirst) {

        if (isFirst) {
            ORDER_DIALOG_LIST.add(0, dialog);
        } else {
            ORDER_DIALOG_LIST.add(dialog);
        }
        Log.d(TAG, "addOrderDialogList dialog: " + dialog + "  isFirst:" + isFirst + "  size: " + ORDER_DIALOG_LIST.size());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "onDismiss dismiss.dialog: " + dialog);
                if (ORDER_DIALOG_LIST.contains(dialog)) {
                    ORDER_DIALOG_LIST.remove(dialog);
                }
                if (!ORDER_DIALOG_LIST.isEmpty()) {
                    Dialog d = ORDER_DIALOG_LIST.get(0);
                    if (d != null) {
                        Log.d(TAG, "onDismiss show next dialog: " + d + "  size: " + ORDER_DIALOG_LIST.size());
                        try {
                            d.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d(TAG, "onDismiss " + "no dialog");
                }
            }
        });
    }

    /**
     * Starts the queue by showing its head. Later dialogs follow from the dismiss listeners, and a
     * failing show is only logged.
     */
    public static void showFirstOrderDialog() {
        if (!ORDER_DIALOG_LIST.isEmpty()) {
            Dialog d = ORDER_DIALOG_LIST.get(0);
            if (d != null) {
                Log.d(TAG, "showOrderDialogList first dialog: " + d + "  size: " + ORDER_DIALOG_LIST.size());
                try {
                    d.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
