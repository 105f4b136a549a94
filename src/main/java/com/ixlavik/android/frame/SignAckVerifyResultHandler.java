/*
 * Forwards each plugin result, unchanged, to the handler given at construction, so it can be
 * passed wherever that handler is expected.
 */
package com.ixlavik.android.frame;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

class SignAckVerifyResultHandler implements PluginResultHandler {
   final PaymentPlugin plugin;
   final PluginResultHandler handler;

   SignAckVerifyResultHandler(PaymentPlugin plugin, PluginResultHandler handler) {
      this.plugin = plugin;
      this.handler = handler;
   }

   @Override
   public void onHandlePluginResult(PluginResult result) {
      this.handler.onHandlePluginResult(result);
   }
}
