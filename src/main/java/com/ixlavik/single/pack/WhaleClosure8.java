package com.ixlavik.single.pack;

import com.dorribex.jo.dlog.Dlog;
import com.s1.common.data.ParamMap;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class WhaleClosure8
  implements PluginResultHandler
{
  final String productId;
  
  WhaleClosure8(String paramString)
  {
    productId = paramString;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    ParamMap localParamMap = new ParamMap();
    localParamMap.put("key0", productId);
    if (PluginResult.Status.OK == paramPluginResult.getStatus()) {
      localParamMap.put("key1", String.valueOf(paramPluginResult.getRawMessage()));
    } else {
      LogUtil.e(Whale.TAG, "no sms pay获取金额失败：" + productId);
    }
    LogUtil.i(Whale.TAG, "上报extra:" + localParamMap.toString());
    Dlog.CustomEventSdk(Dlog.eventContext, "third_pay_no_sms", "third_pay_start", localParamMap.toString());
  }
}
