/*
 * Handles a close-button click: it dismisses the owning BaseDialog2 first and then passes the
 * click to closeListener if one is set.
 */
package com.ixlavik.android.redeem.dialog;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{
    final BaseDialog2 dialog;

    CloseClickListener(BaseDialog2 basedialog2)
    {
        dialog = basedialog2;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        if(dialog.closeListener != null)
            dialog.closeListener.onClick(v);
    }
}
