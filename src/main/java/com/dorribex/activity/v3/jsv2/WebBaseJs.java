/*
 * Base JavaScript bridge for one WebView. Pages call action with a JSON string, and the call is
 * posted to the main thread, where ActionInvokeRunnable parses it and invokes the subclass method
 * named by actionName. Replies go the other way through onJsCallBack and callJsFunction, which
 * format "name(json)" and post an EvalJsRunnable to the web view. The onReady hook runs once,
 * before the first script is sent.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseJs implements IConmonJs {
    private static final String TAG = "WebBaseJs";
    /**
     * Guards onReady so it fires only on the first script evaluation.
     */
    private boolean initialized = false;
    protected int activityId;
    protected WebView webView;
    protected Handler mainHandler;

    public WebBaseJs(int activityId, WebView webView) {
        // Bound to the main looper, so posted tasks run on the UI thread whichever thread built
        // this object.
        mainHandler = new Handler(Looper.getMainLooper());
        this.activityId = activityId;
        this.webView = webView;
    }

    private int getActivityId() {
        return activityId;
    }

    private WebView getWebView() {
        return webView;
    }

    public String getNativeJsInterfaces() {
        return "NativeJsInterfaces";
    }

    protected abstract Class<?> getJsClass();

    protected abstract Object getJsInstance();

    @JavascriptInterface
    public void action(final String actionUri) {
        LogUtil.i(TAG, "fun:action actionUri:" + actionUri);
        postToMainThread(new ActionInvokeRunnable(this, actionUri));
    }

    /**
     * Copies top-level keys only; nested objects and arrays stay as org.json values. Invalid JSON
     * returns null and "{}" returns an empty map, and the dispatcher ignores both.
     */
    protected final HashMap<String, Object> parseJsonParams(String actionUri) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(actionUri);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (isJsonArray(object.get(key))) {
                    params.put(key, object.get(key));
                } else {
                    params.put(key, object.get(key));
                }
            }
        } catch (JSONException e) {
            params = null;
            e.printStackTrace();
        }

        return params;
    }

    private static boolean isJsonArray(Object data) {
        boolean result = false;
        try {
            new JSONArray(String.valueOf(data));
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private void callJsFunction(String callback, String json) {
        // Example: callback "onResult" and json {"ok":1} give the script onResult({"ok":1}).
        String code = String.format(callback + "(%s)", json);
        if (!initialized) {
            onReady();
            initialized = true;
        }
        if (webView != null) {
            webView.post(new EvalJsRunnable(this, code));
        }
    }

    private void evalJs(String code) {
        if (!initialized) {
            onReady();
            initialized = true;
        }
        if (webView != null) {
            webView.post(new EvalJsRunnable(this, code));
        }
    }


    protected void onReady() {

    }

    final void postToMainThread(Runnable task) {
        mainHandler.post(task);
    }

    private void postToMainThreadDelayed(Runnable task, long delay) {
        if (task != null) {
            mainHandler.postDelayed(task, delay);
        }
    }

    public void onKeyDownBack(Dialog dialog) {
        // Notifies the page's onKeyDownBack function with an empty object.
        callJsFunction("onKeyDownBack", "{}");
    }

    public void onJsCallBack(final Map<String, Object> res, String data) {
        // A missing or empty "callback" entry means the page wants no reply.
        Object callSelector = res.get("callback");
        if (callSelector == null) return;
        final String selector = String.valueOf(callSelector);
        if (TextUtils.isEmpty(selector)) return;
        callJsFunction(selector, data);
    }
}
