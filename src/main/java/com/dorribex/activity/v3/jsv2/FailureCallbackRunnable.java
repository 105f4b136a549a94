/*
 * When run, hands a stored result string to the listener's onPayMoney2; with no listener it does
 * nothing.
 */
package com.dorribex.activity.v3.jsv2;

final class FailureCallbackRunnable implements Runnable {
  final ConmonJsV2 owner;
  final ConmonJs.ConmonJsListener callback;
  final String result;

  FailureCallbackRunnable(ConmonJsV2 v2, ConmonJs.ConmonJsListener listener, String data) {
    owner = v2;
    callback = listener;
    result = data;
  }

  public final void run(){
    if (callback != null) {
      callback.onPayMoney2(result);
    }
  }
}
