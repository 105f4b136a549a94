/*
 * Bridge object whose annotated methods can be called from page JavaScript once it is added to a
 * WebView; each method forwards to the listener.
 */
package com.renronor.ads.adx.view;

import android.webkit.JavascriptInterface;

import com.renronor.ads.adx.listener.AdxJavaScriptListener;

public class AdxJavaScriptInterface {

    private AdxJavaScriptListener mJavaScriptListener;

    public AdxJavaScriptInterface(AdxJavaScriptListener listener) {

        this.mJavaScriptListener = listener;
    }

    @JavascriptInterface
    public void download() {

        // A null listener makes the call do nothing. Android invokes these methods on a WebView
        // background thread, not the UI thread.
        if (mJavaScriptListener != null) {
            mJavaScriptListener.onDownloadClick();
        }

    }

    @JavascriptInterface
    public void replay() {

        if (mJavaScriptListener != null) {
            mJavaScriptListener.onVideoReplay();
        }

    }

    @JavascriptInterface
    public void close() {

        if (mJavaScriptListener != null) {
            mJavaScriptListener.onAdClose();
        }
    }

}
