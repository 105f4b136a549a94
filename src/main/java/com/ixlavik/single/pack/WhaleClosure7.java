package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class WhaleClosure7
  implements Runnable
{
  final Activity activity;
  final String productId;
  final String extra;
  final PayResultListener listener;
  
  WhaleClosure7(Activity paramActivity, String paramString1, String paramString2, PayResultListener paramPayResultListener)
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
          Whale.realDskyPay(WhaleClosure7.this.activity, WhaleClosure7.this.productId, WhaleClosure7.this.extra, WhaleClosure7.this.listener);
        } else {
          WhaleClosure7.this.listener.onPayNotify(new PayResult(-1, "", WhaleClosure7.this.productId, -1, 1));
        }
      }
    });
  }
}
