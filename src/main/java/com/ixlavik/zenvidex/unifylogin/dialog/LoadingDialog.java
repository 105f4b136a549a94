/*
 * A modal loading dialog: it takes its theme and layout by name from the host package and turns
 * off cancelling, so the back key cannot close it.
 */
package com.ixlavik.zenvidex.unifylogin.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixlavik.zenvidex.unifylogin.tools.ResourceTools;

import java.util.ArrayList;

public class LoadingDialog extends Dialog{
    private ArrayList<String> accountList;

    public LoadingDialog(Context context) {
        super(context,context.getResources().getIdentifier("unifylogin_DialogTheme", "style",context.getPackageName()));
        setContentView(ResourceTools.getInstances(context).getLayout("unifylogin_loading_dialog"));
        setCancelable(false);
    }

}
