/*
 * Builds an analytics event for a purchase made without SMS. The product id goes under key0, and
 * the price from the plugin result goes under key1 only when the status is OK. The JSON is then
 * sent through Dlog.CustomEventSdk in both cases.
 */
package com.ixlavik.single.pack;

import com.dorribex.analytics.dlog.Dlog;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class NoSmsPayPriceResultHandler
  implements PluginResultHandler
{
  final String productId;
  
  NoSmsPayPriceResultHandler(String paramString)
  {
    productId = paramString;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    JsonParams localParamMap = new JsonParams();
    localParamMap.put("key0", productId);
    if (PluginResult.Status.OK == paramPluginResult.getStatus()) {
      localParamMap.put("key1", String.valueOf(paramPluginResult.getRawMessage()));
    } else {
      // On failure the event is still sent after this error log, with key0 only.
      LogUtil.e(Whale.TAG, "no sms pay获取金额失败：" + productId);
    }
    LogUtil.i(Whale.TAG, "上报extra:" + localParamMap.toString());
    Dlog.CustomEventSdk(Dlog.opPayEventId, "third_pay_no_sms", "third_pay_start", localParamMap.toString());
  }
}
