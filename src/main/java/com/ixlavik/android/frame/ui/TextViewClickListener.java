/*
 * Copies the clicked option's text, with a leading space, into the target TextView and closes the
 * recharge dialog's dropdown popup, clearing its reference afterwards.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.TextView;

final class TextViewClickListener implements View.OnClickListener {

	final RechargeDialog popup;
  final TextView view;

	TextViewClickListener(RechargeDialog a0, TextView view) {
		this.popup = a0;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
	  this.view.setText(" " + ((TextView) v).getText().toString());
		if (this.popup.dropdownPopup != null) {
			this.popup.dropdownPopup.dismiss();
			this.popup.setDropdownPopup(null);
		}
	}

}
