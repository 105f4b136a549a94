/*
 * Turns the server reply to a subscription-close request into one plugin result for the wrapped
 * handler: OK or ERROR carrying the reply's message, or ERROR when parsing or the request fails.
 */
package com.ixlavik.android.frame;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class WechatSubscriptionCloseCallback implements RequestCallback {
   final PaymentPlugin plugin;
   final PluginResultHandler handler;

   WechatSubscriptionCloseCallback(PaymentPlugin plugin, PluginResultHandler handler) {
      this.plugin = plugin;
      this.handler = handler;
   }

   @Override
   public void onSuccess(Object res) {
      try {
         JSONObject value = new JSONObject(res.toString());
         String msg = value.optString("msg");
         // optBoolean gives false when the key is absent or not a boolean, so such replies are
         // reported as ERROR.
         boolean status = value.optBoolean("status");
         if(status) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, msg));
         } else {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, msg));
         }
      } catch (JSONException e) {
         e.printStackTrace();
         // An unparseable reply reports a message fetched from the plugin by key instead of the
         // raw text.
         this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, this.plugin.getString("subscription_close_error")));
      }

   }

   @Override
   public void onFail(ServerError e) {
      this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
   }
}
