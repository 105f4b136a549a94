/*
 * Wraps one shared AsyncHttpClient for GET and POST calls and routes each response through an
 * adapter that turns the raw bytes into a UTF-8 string for a DSResponseHandler. newInstance builds
 * the client once, so only the Context of the first call is kept. Headers set with addHead stay on
 * the shared client until removeHead clears them, while the Map-taking overloads pass headers for
 * that one request. Each request method returns silently on a null or empty URL, so its handler is
 * never called.
 */
package com.calbedex.v2.odr.impl;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.v2.odr.internal.AsyncHttpClient;
import com.calbedex.v2.odr.internal.AsyncHttpResponseHandler;
import com.calbedex.v2.odr.internal.DSRequestParams;
import com.calbedex.v2.odr.internal.DSResponseHandler;
import com.calbedex.v2.utils.LogUtil;

import java.util.Map;

import org.apache.http.Header;

public class DSHttpClient {
    /**
     * Created lazily by newInstance under the class lock and shared by every caller.
     */
    private static DSHttpClient instance;
    private AsyncHttpClient mHttpClient;

    private DSHttpClient(Context context) {
        mHttpClient = new AsyncHttpClient(context);
        // 5000 is passed as the timeout for every request made through this wrapper.
        mHttpClient.setTimeout(5000);
    }

    /**
     * Turns a header map into SimpleHeader entries for one request; the array is sized to the map,
     * and an entry with an empty key or value is skipped without advancing index. Callers check
     * isEmpty first, because an empty map returns null.
     */
    private Header[] getRequestHead(Map<String, String> head) {
        SimpleHeader[] mHeaders = null;
        if (!head.isEmpty()) {
            mHeaders = new SimpleHeader[head.size()];
            int index = 0;
            for (String key : head.keySet()) {
                String value = head.get(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                mHeaders[index] = new SimpleHeader();
                mHeaders[index].setName(key);
                mHeaders[index].setValue(value);
                index++;
            }
        }
        return mHeaders;
    }

    public static synchronized DSHttpClient newInstance(Context context) {
        if (instance == null) {
            instance = new DSHttpClient(context);
        }

        return instance;
    }

    private void printRequestURL(String url, DSRequestParams params) {
        String requestURL = url;
        if (params != null) {
            // The query is params.toString() after a question mark, so url x with params a=1 logs
            // x?a=1.
            requestURL = url + "?" + params.toString();
        }
        LogUtil.i("yale", "request_url: " + requestURL);
    }

    /**
     * A null key or value is ignored; otherwise the header stays on the shared client for later
     * requests.
     */
    public void addHead(String key, String value) {
        if (key != null && value != null){
            mHttpClient.addHeader(key, value);
        }
    }

    /**
     * Delegates to the String-params GET overload with an empty parameter string.
     */
    public void get(Context context, String url, DSResponseHandler handler) {
        get(url, "", handler);
    }

    public void get(String url, DSRequestParams params, DSResponseHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only this overload logs the full request URL before sending.
        printRequestURL(url, params);
        mHttpClient.get(url, params, new AsyncResponseHandlerAdapter(handler));
    }

    public void get(String url, String params, DSResponseHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mHttpClient.get(url, params, new AsyncResponseHandlerAdapter(handler));
    }

    public void get(Map<String, String> head, String url, String params, DSResponseHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Per-request headers are built only when the map has entries; otherwise the plain GET
        // without them runs.
        if(head != null && !head.isEmpty()) {
            mHttpClient.get(url, getRequestHead(head), params, new AsyncResponseHandlerAdapter(handler));
        } else {
            mHttpClient.get(url, params, new AsyncResponseHandlerAdapter(handler));
        }

    }

    public void post(String url, DSResponseHandler handler) {
        post(url, "", handler);
    }

    public void post(String url, String params, DSResponseHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mHttpClient.post(url, params, new AsyncResponseHandlerAdapter(handler));
    }

    public void post(String url, String params, Header[] mHeaders, DSResponseHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Both null arguments and the header array, which may itself be null, go straight to the
        // client's post.
        mHttpClient.post(null, url, mHeaders, params, null, new AsyncResponseHandlerAdapter(handler));
    }

    public void post(Map<String, String> head, String url, String params, DSResponseHandler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (head != null && !head.isEmpty()) {
            mHttpClient.post(null, url, getRequestHead(head), params, null, new AsyncResponseHandlerAdapter(handler));
        } else {
            mHttpClient.post(url, params, new AsyncResponseHandlerAdapter(handler));
        }
    }

    public void removeHead() {
        mHttpClient.removeAllHeaders();
    }

    public void shutdown() {
        // Cancels pending requests on the shared client, passing true through as the cancel flag.
        mHttpClient.cancelAllRequests(true);
    }

    /**
     * Bridges byte-array callbacks to the string callbacks of DSResponseHandler; a new adapter is
     * made for each request.
     */
    private class AsyncResponseHandlerAdapter extends AsyncHttpResponseHandler {

        private DSResponseHandler mResponseHandler;
        /**
         * Set by the first callback, so a later success or failure on the same adapter is dropped
         * and the handler hears at most once per request.
         */
        private boolean mIsCallbacked;

        public AsyncResponseHandlerAdapter(DSResponseHandler responseHandler) {
            mIsCallbacked = false;
            this.mResponseHandler = responseHandler;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {

            if (mIsCallbacked) {
                return;
            }
            mIsCallbacked = true;
            try {
                // A null body or a decoding error lands in the catch, and the handler still gets
                // the status code, with a null string.
                String bufferStr = new String(responseBody, "UTF-8");
                mResponseHandler.onFailure(statusCode, bufferStr);
            } catch (Exception e) {
                mResponseHandler.onFailure(statusCode, null);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            if (mIsCallbacked) {
                return;
            }
            mIsCallbacked = true;
            try {
                // Decoded the same way as in onFailure: on any exception the handler still gets
                // onSuccess, but with a null body.
                String bufferStr = new String(responseBody, "UTF-8");
                mResponseHandler.onSuccess(statusCode, bufferStr);
            } catch (Exception e) {
                mResponseHandler.onSuccess(statusCode, null);
            }
        }

    }
}
