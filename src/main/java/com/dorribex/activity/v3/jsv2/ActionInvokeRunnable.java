/*
 * Dispatches one bridge call on the main thread. The JSON text is parsed to a map, and its
 * "actionName" names a public method on the JS class that takes one Map.
 */
package com.dorribex.activity.v3.jsv2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class ActionInvokeRunnable implements Runnable {
  final WebBaseJs js;
  final String actionUri;

  ActionInvokeRunnable(WebBaseJs webBaseJs, String uri) {
    js = webBaseJs;
    actionUri = uri;
  }

  public final void run(){
    HashMap<String, Object> params = js.parseJsonParams(actionUri);
    if (params == null || params.isEmpty())
      return;
    String action = (String) params.get("actionName");
    try {
      Class<?> cls = js.getJsClass();
      Method method = cls.getMethod(action, Map.class);
      // The whole map, actionName included, becomes the argument.
      method.invoke(js.getJsInstance(), params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
