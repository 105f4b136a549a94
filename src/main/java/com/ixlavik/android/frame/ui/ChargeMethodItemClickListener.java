/*
 * Turns a tap on a row of the recharge dialog's method list into a payment selection, reported to
 * the dialog's callback with the method's identifier and resolved amount.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixlavik.android.frame.bean.ChargeMethod;

final class ChargeMethodItemClickListener implements AdapterView.OnItemClickListener
{
  final RechargeDialog popup;

  ChargeMethodItemClickListener(RechargeDialog a0)
  {
    this.popup = a0;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Clicks are ignored until both callback and methods are set; position indexes straight into
    // popup.methods, and the resolved amount is written back onto that shared ChargeMethod.
    if ((this.popup.callback != null) && (this.popup.methods != null)) {
      ((ChargeMethod) this.popup.methods.get(position)).default_value = RechargeDialog.resolveAmount(this.popup, ((ChargeMethod) this.popup.methods.get(position)).default_value,this.popup.amountText);
      // method 31 is reported as 157 when the balance option is checked
      if (this.popup.balanceChecked && ((ChargeMethod) this.popup.methods.get(position)).identifier == 31) {
        this.popup.callback.onPaymentSelected(157, ((ChargeMethod) this.popup.methods.get(position)).default_value);
      }
      else {
        this.popup.callback.onPaymentSelected(((ChargeMethod) this.popup.methods.get(position)).identifier, ((ChargeMethod) this.popup.methods.get(position)).default_value);
      }
    }
  }
}
