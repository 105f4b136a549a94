package com.ixlavik.android.frame;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentPluginClosure12 implements RequestCallback {
   final PaymentPlugin plugin;
   final PluginResultHandler handler;

   PaymentPluginClosure12(PaymentPlugin plugin, PluginResultHandler handler) {
      this.plugin = plugin;
      this.handler = handler;
   }

   @Override
   public void onSuccess(Object res) {
      try {
         JSONObject value = new JSONObject(res.toString());
         String msg = value.optString("msg");
         boolean status = value.optBoolean("status");
         if(status) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, msg);
            this.handler.onHandlePluginResult(result);
         } else {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, msg);
            this.handler.onHandlePluginResult(result);
         }
      } catch (JSONException e) {
         e.printStackTrace();
         PluginResult result = new PluginResult(PluginResult.Status.ERROR, this.plugin.getString("subscription_close_error"));
         this.handler.onHandlePluginResult(result);
      }

   }

   @Override
   public void onFail(ServerError e) {
      PluginResult result = new PluginResult(PluginResult.Status.ERROR, e.toString());
      this.handler.onHandlePluginResult(result);
   }
}
