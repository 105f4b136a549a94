/*
 * Listener on the prompt's 不再显示提醒 checkbox. It does nothing on change, because AgreeClickListener
 * reads the checkbox state only when agree is pressed.
 */
package com.dorribex.game;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final FlowPromptChecker checker;

    CheckedChangeListener(FlowPromptChecker fpc) {
        this.checker = fpc;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // @TODO, 根据需要可以实现一些功能.
    }
}
