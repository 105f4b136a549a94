/*
 * Evaluates a script in the bridge's web view by loading it as a "javascript:" URL, logging it
 * first; it does nothing if the web view is null.
 */
package com.dorribex.activity.v3.jsv2;

import android.text.TextUtils;

import com.s1.lib.utils.LogUtil;

final class EvalJsRunnable implements Runnable {
  final WebBaseJs js;
  final String script;

  EvalJsRunnable(WebBaseJs webBaseJs, String code) {
    js = webBaseJs;
    script = code;
  }

  public final void run() {
    if (js.webView != null) {
      String url = "javascript:" + script;
      LogUtil.i("WebBaseJs", "loadUrl:" + url);
      if (TextUtils.isEmpty(url))
        return;
      try {
        js.webView.loadUrl(url);
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }
}
