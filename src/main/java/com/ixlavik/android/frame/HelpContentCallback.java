package com.ixlavik.android.frame;

import android.content.Context;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.utils.FileUtil2;

import org.json.JSONObject;

class PaymentPluginClosure5 implements RequestCallback {
   final PaymentPlugin plugin;
   final Context context;

   PaymentPluginClosure5(PaymentPlugin plugin, Context context) {
      this.plugin = plugin;
      this.context = context;
   }

   @Override
   public void onSuccess(Object res) {
      String version = (String)res;

      try {
         JSONObject json = new JSONObject(version);
         if(json.getInt("code") != 200) {
            return;
         }

         int helpVersion = json.getInt("version");
         String content = json.getString("content");
         FileUtil2.write(this.context.openFileOutput("ixlavik_help.html", 0), content.getBytes());
         FileUtil2.write(this.context.openFileOutput("pay_help_version", 0), String.valueOf(helpVersion).getBytes());
      } catch (Exception e) {
      }

   }

   @Override
   public void onFail(ServerError e) {
   }
}
