/*
 * Shows the text as a long toast in the web view's context; Toast needs a Looper thread, such as
 * the main one.
 */
package com.dorribex.activity.v3.jsv2;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
  final ConmonJs host;
  final String message;

  ToastRunnable(ConmonJs js, String text) {
    host = js;
    message = text;
  }

  public final void run(){
    Toast.makeText(host.webView.getContext(), message, Toast.LENGTH_LONG)
      .show();
  }
}
