/*
 * Server callback that forwards a successful result, cast to String and replaced by an empty
 * string when null, to onSucceeded. A ServerError's code and detail go to onFailed before they are
 * logged.
 */
package com.ixlavik.single.pack;

import com.sdk.lib.internal.ServerError;
import com.sdk.lib.internal.ServerCallback;
import com.s1.lib.utils.LogUtil;

final class PlayerIdsByUdidsCallback implements ServerCallback
{
  final Whale.WhaleCallBack callback;

  PlayerIdsByUdidsCallback(Whale.WhaleCallBack callBack) {
	  this.callback = callBack;
  }

  public void onSuccess(Object object)
  {
	  String str = (object != null) ? (String)object : "";
	  callback.onSucceeded(str);
  }

  public void onFail(ServerError error)
  {
	  callback.onFailed(error.err_code,error.err_detail);
	  
      LogUtil.d("Extend", " getUdidForToken onFail:" + error.err_code + "msg:" + error.err_detail);
  }
}
