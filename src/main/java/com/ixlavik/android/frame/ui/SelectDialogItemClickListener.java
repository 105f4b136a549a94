package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixlavik.android.frame.SelectMeThod;

import java.util.ArrayList;

final class SelectDialogItemClickListener implements AdapterView.OnItemClickListener {

    final SelectDialog2 dialog;
    final SelectDialog2.SelectListener listener;
    final ArrayList<SelectMeThod> selects;

    SelectDialogItemClickListener(SelectDialog2 dialog, SelectDialog2.SelectListener listener,
                                  ArrayList<SelectMeThod> selects) {
        this.dialog = dialog;
        this.listener = listener;
        this.selects = selects;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.closed = true;
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
