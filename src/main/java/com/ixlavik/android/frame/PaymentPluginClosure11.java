/*
 * Turns a server reply to a payment request into a plugin result: a JSON reply with had_paid equal
 * to 1 is passed to the handler as OK, and any other reply or a server failure as ERROR, carrying
 * the raw text.
 */
package com.ixlavik.android.frame;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentPluginClosure11 implements RequestCallback {
   final PaymentPlugin plugin;
   final PluginResultHandler handler;

   PaymentPluginClosure11(PaymentPlugin plugin, PluginResultHandler handler) {
      this.plugin = plugin;
      this.handler = handler;
   }

   @Override
   public void onSuccess(Object obj) {
      try {
         JSONObject object = new JSONObject(obj.toString());
         // optInt yields 0 when had_paid is missing or not numeric, so such replies take the ERROR
         // branch.
         if(object.optInt("had_paid") == 1) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, obj.toString());
            this.handler.onHandlePluginResult(result);
         } else {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, obj.toString().toString());
            this.handler.onHandlePluginResult(result);
         }
      } catch (JSONException e) {
         // A reply that is not valid JSON only prints the stack trace, and the handler gets no
         // result at all.
         e.printStackTrace();
      }

   }

   @Override
   public void onFail(ServerError error) {
      PluginResult result = new PluginResult(PluginResult.Status.ERROR, error.toString());
      this.handler.onHandlePluginResult(result);
   }
}
