/*
 * Tracks loading dialogs through one lazily created shared instance, so no second loading dialog
 * opens while a tracked one is showing. Both showing and closing are posted to the main looper, so
 * they run on the UI thread in posting order whatever thread calls them. loadDialogs is touched
 * only inside those posted tasks. closeLoadingBar dismisses every showing tracked dialog and
 * empties the list.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlavik.zenvidex.unifylogin.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LoadingDialogUtil {
    private static LoadingDialogUtil instance = null;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<Dialog> loadDialogs = new ArrayList<Dialog>();

    public static LoadingDialogUtil getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new LoadingDialogUtil();
        }
        return instance;
    }

    private LoadingDialogUtil() {
    }

    public void showLoadingBar(final Context context) {
        // A null context posts nothing.
        if (context != null) {
            post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // Any showing tracked dialog ends the task, so repeated calls never stack
                    // dialogs. Dialogs no longer showing stay in the list until closeLoadingBar
                    // clears it.
                    for (Dialog d : loadDialogs) {
                        if (d != null && d.isShowing()) {
                            return;
                        }
                    }
                    // An exception from building or showing the dialog is swallowed, and that
                    // dialog is not added to the list.
                    try {
                        Dialog pdDialog = new LoadingDialog(context);
                        pdDialog.show();
                        loadDialogs.add(pdDialog);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void closeLoadingBar() {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Dialog d : loadDialogs) {
                        if (d != null && d.isShowing()) {
                            d.dismiss();
                        }
                    }
                } catch (Exception e) {

                }
                // Runs after the try, so the list is emptied even when a dismiss throws partway
                // through.
                loadDialogs.clear();
            }
        });
    }

    /**
     * Always enqueues, so even a call made on the main thread runs the task later rather than
     * inline.
     */
    public void post(Runnable task) {
        mMainHandler.post(task);
    }
}
