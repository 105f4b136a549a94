package com.ixlavik.android.frame.ui;

import android.view.View;

final class SelectDialogCloseListener implements View.OnClickListener {

    final SelectDialog2 dialog;
    final SelectDialog2.SelectListener listener;

    SelectDialogCloseListener(SelectDialog2 dialog, SelectDialog2.SelectListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.closed = true;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
