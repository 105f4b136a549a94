/*
 * Closes the owning HelpDialog's dialog on click, then clears that reference so the dismissed
 * dialog isn't used again.
 */
package com.ixlavik.android.frame.ui.exitdialog;

import android.view.View;

final class DismissListener implements View.OnClickListener {

    final HelpDialog owner;

    DismissListener(HelpDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.dialog.dismiss();
        owner.dialog = null;
    }

}
