/*
 * Ends the app by killing its own process when the dialog's exit button is pressed, with no other
 * cleanup step.
 */
package com.dorribex.impl;

import android.content.DialogInterface;
import android.os.Process;

final class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Process.killProcess(Process.myPid());
    }
}
