/*
 * Server callback that ignores both success and failure, for a posted request whose reply needs no
 * handling.
 */
package com.dorribex.activity.v3.jsv2;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

final class EmptyServerCallback implements ServerCallback {
  final PurchaseResultHandler handler;

  EmptyServerCallback(PurchaseResultHandler resultHandler) {
    handler = resultHandler;
  }

  public final void onFail(ServerError error){
  }

  public final void onSuccess(Object result){
  }
}
