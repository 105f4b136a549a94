/*
 * Forwards a back-button click to the owning BaseDialog2's backListener, and does nothing while
 * that field is null.
 */
package com.ixlavik.android.redeem.dialog;

import android.view.View;

final class BackClickListener
    implements android.view.View.OnClickListener
{
    final BaseDialog2 dialog;

    BackClickListener(BaseDialog2 basedialog2)
    {
        dialog = basedialog2;
    }

    @Override
    public final void onClick(View v)
    {
        if(dialog.backListener != null)
            dialog.backListener.onClick(v);
    }
}
