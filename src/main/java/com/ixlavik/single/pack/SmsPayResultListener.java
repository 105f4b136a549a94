/*
 * Wraps a PayResultListener to add a fallback after an SMS payment fails. A result that is null,
 * has no msg, or has any msg other than "sms_pay_fail" goes straight to the wrapped listener. For
 * "sms_pay_fail" the wrapped listener is not told of the failure. Instead, the product price is
 * requested to send an analytics event, and a channel payment is started with the same listener.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.PaymentInterface2;
import com.dorribex.analytics.dlog.Dlog;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class SmsPayResultListener
  implements PayResultListener
{
  final PaymentInterface2 link;
  final String productId;
  final Activity activity;
  final String extra;
  final PayResultListener listener;
  
  SmsPayResultListener(PaymentInterface2 paramPaymentInterface2, String paramString1, Activity paramActivity, String paramString2, PayResultListener paramPayResultListener)
  {
    link = paramPaymentInterface2;
    productId = paramString1;
    activity = paramActivity;
    extra = paramString2;
    listener = paramPayResultListener;
  }
  
  @Override
  public final void onPayNotify(PayResult paramPayResult)
  {
    // Short-circuit order keeps equals from running on a null result or a null msg.
    if ((paramPayResult == null) || (paramPayResult.msg == null) || (!paramPayResult.msg.equals("sms_pay_fail")))
    {
      listener.onPayNotify(paramPayResult);
    }
    else
    {
      // The price lookup only feeds the analytics report. channelPay is called right after
      // getPrice returns, not from this handler, so the payment does not depend on the lookup's
      // outcome.
      link.getPrice(productId, new PluginResultHandler()
      {
        @Override
        public void onHandlePluginResult(PluginResult paramAnonymousPluginResult)
        {
          JsonParams localParamMap = new JsonParams();
          localParamMap.put("key0", SmsPayResultListener.this.productId);
          if (PluginResult.Status.OK == paramAnonymousPluginResult.getStatus()) {
            localParamMap.put("key1", String.valueOf(paramAnonymousPluginResult.getRawMessage()));
          } else {
            LogUtil.e(Whale.TAG, "dskypay获取金额失败：" + SmsPayResultListener.this.productId);
          }
          LogUtil.i(Whale.TAG, "上报extra:" + localParamMap.toString());
          Dlog.CustomEventSdk(Dlog.opPayEventId, "third_pay_after_sms_pay_fail", "third_pay_start", localParamMap.toString());
        }
      });
      // The extra string gets the prefix "dskypay", so extra "abc" becomes "dskypayabc".
      Whale.channelPay(activity, 0, productId, "dskypay" + extra, listener);
    }
  }
}
