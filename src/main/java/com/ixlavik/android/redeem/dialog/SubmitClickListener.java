/*
 * Turns a submit-button click into RedeemListener.onSubmit, passing the input field's text as read
 * at click time; with no listener the click is ignored.
 */
package com.ixlavik.android.redeem.dialog;

import android.view.View;

final class SubmitClickListener
    implements android.view.View.OnClickListener
{
    final RedeemView redeemView;

    SubmitClickListener(RedeemView redeemview)
    {
        redeemView = redeemview;
    }

    @Override
    public final void onClick(View view)
    {
        if(redeemView.listener != null)
            redeemView.listener.onSubmit(redeemView.inputField.getText().toString());
    }
}
