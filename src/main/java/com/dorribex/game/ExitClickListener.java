/*
 * Handles the prompt's 退出 button by killing the app's own process at once; nothing is saved and
 * the confirm listener is not called.
 */
package com.dorribex.game;

import android.content.DialogInterface;
import android.os.Process;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final FlowPromptChecker checker;

    ExitClickListener(FlowPromptChecker fpc) {
        checker = fpc;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 确认退出, 本调用过程位于主线程, 所以直接退出即可.
        Process.killProcess(Process.myPid());
    }
}
