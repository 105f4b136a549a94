/*
 * Reports a click on a dialog together with a boolean check state.
 */
package com.ixlavik.zenvidex.unifylogin.callback;

import android.content.DialogInterface;

public interface OnDialogClickListener {

    void onClick(DialogInterface dialog, boolean isCheck);

}
