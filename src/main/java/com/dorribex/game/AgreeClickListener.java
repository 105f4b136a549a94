/*
 * Runs the 同意 button of FlowPromptChecker's dialog: it calls the confirm listener with the
 * checkbox, saves the agree flag if the box is ticked, then dismisses the dialog.
 */
package com.dorribex.game;

import android.content.DialogInterface;

import com.s1.lib.utils.PreferenceStore;

final class AgreeClickListener implements DialogInterface.OnClickListener {
    final FlowPromptChecker checker;

    AgreeClickListener(FlowPromptChecker fpc) {
        this.checker = fpc;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (checker.mOnConfirmListener != null) {
            checker.mOnConfirmListener.onClick(checker.mAgreeCheckBox);
        }
        // FlowPromptChecker reads this same key, so later checks skip the dialog and confirm
        // directly.
        if (checker.mAgreeCheckBox != null
                && checker.mAgreeCheckBox.isChecked()) {
            PreferenceStore.putBoolean2(
                    "flow_prompt_agree_flag",
                    true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
