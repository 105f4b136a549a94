/*
 * Saves help content from a server response as private app files, but only when the response's
 * code is 200.
 */
package com.ixlavik.android.frame;

import android.content.Context;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.utils.FileUtil2;

import org.json.JSONObject;

class HelpContentCallback implements RequestCallback {
   final PaymentPlugin plugin;
   final Context context;

   HelpContentCallback(PaymentPlugin plugin, Context context) {
      this.plugin = plugin;
      this.context = context;
   }

   @Override
   public void onSuccess(Object res) {
      String response = (String)res;

      try {
         JSONObject json = new JSONObject(response);
         if(json.getInt("code") != 200) {
            return;
         }

         int helpVersion = json.getInt("version");
         String content = json.getString("content");
         // The content is written before the version, so a failed content write leaves the stored
         // version as it was. Any exception, including bad JSON or a missing key, silently drops
         // the whole update.
         FileUtil2.write(this.context.openFileOutput("ixlavik_help.html", Context.MODE_PRIVATE), content.getBytes());
         FileUtil2.write(this.context.openFileOutput("pay_help_version", Context.MODE_PRIVATE), String.valueOf(helpVersion).getBytes());
      } catch (Exception e) {
      }

   }

   /**
    * A failed request leaves both stored files untouched.
    */
   @Override
   public void onFail(ServerError e) {
   }
}
