/*
 * Posted to the UI thread by FlowPromptChecker so that showPromptDialog builds and shows the
 * dialog on that thread.
 */
package com.dorribex.game;

import android.app.Activity;

final class ShowPromptRunnable implements Runnable {
    final FlowPromptChecker checker;
    final Activity activity;

    ShowPromptRunnable(FlowPromptChecker fpc, Activity activity) {
        this.checker = fpc;
        this.activity = activity;
    }

    @Override
    public final void run() {
        checker.showPromptDialog(activity);
    }
}
