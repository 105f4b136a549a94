/*
 * Runnable that starts a purchase in two steps. It first hands the product id to
 * Whale.interuptePay, and only when that handler reports OK does it call Whale.realDskyPay with
 * the stored activity, product id, extra and listener. Any other status ends the purchase at once
 * by giving the listener a failed PayResult.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class DskyPayTask
  implements Runnable
{
  final Activity activity;
  final String productId;
  final String extra;
  final PayResultListener listener;
  
  DskyPayTask(Activity paramActivity, String paramString1, String paramString2, PayResultListener paramPayResultListener)
  {
    activity = paramActivity;
    productId = paramString1;
    extra = paramString2;
    listener = paramPayResultListener;
  }
  
  @Override
  public final void run()
  {
    Whale.interuptePay(activity, productId, new PluginResultHandler()
    {
      @Override
      public void onHandlePluginResult(PluginResult paramAnonymousPluginResult)
      {
        LogUtil.d(Whale.TAG, "result.getStatus():" + paramAnonymousPluginResult.getStatus());
        if (PluginResult.Status.OK.equals(paramAnonymousPluginResult.getStatus())) {
          Whale.realDskyPay(DskyPayTask.this.activity, DskyPayTask.this.productId, DskyPayTask.this.extra, DskyPayTask.this.listener);
        } else {
          // The failure result has -1 in its first and fourth fields, an empty string, the product
          // id and 1, and realDskyPay is not reached on this path.
          DskyPayTask.this.listener.onPayNotify(new PayResult(-1, "", DskyPayTask.this.productId, -1, 1));
        }
      }
    });
  }
}
