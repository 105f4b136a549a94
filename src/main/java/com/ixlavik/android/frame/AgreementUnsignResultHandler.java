/*
 * Forwards each plugin result unchanged to the handler given at construction, logging one info
 * line before and one after, so the log shows whether the handler call returned.
 */
package com.ixlavik.android.frame;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;

class AgreementUnsignResultHandler implements PluginResultHandler {
   final PaymentPlugin plugin;
   final PluginResultHandler handler;

   AgreementUnsignResultHandler(PaymentPlugin plugin, PluginResultHandler handler) {
      this.plugin = plugin;
      this.handler = handler;
   }

   @Override
   public void onHandlePluginResult(PluginResult result) {
      LogUtil.i("PaymentPlugin", "unsign--------3");
      this.handler.onHandlePluginResult(result);
      LogUtil.i("PaymentPlugin", "unsign--------4");
   }
}
