/*
 * Opens the notice dialog when the marquee is clicked, passing 0L instead of the 2000L the charge
 * callbacks use, and reports a click event.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;

import com.ixlavik.lib.statistics.Count;

final class MarqueeClickListener implements View.OnClickListener
{
  final RechargeDialog popup;

  MarqueeClickListener(RechargeDialog a0)
  {
    this.popup = a0;
  }

  @Override
  public final void onClick(View v)
  {
	  ((IxlavikActivity)popup.activity).showNoticeDialog(0L);
	  Count.onActionReportEventSingle(  Count.PAYMENT_MARQUEE_CLICK);
  }
}
