/*
 * Keeps every link inside the WebView: returning false lets the WebView load each URL itself.
 */
package com.ixlavik.android.frame.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NoOverrideWebViewClient extends WebViewClient {

	final RechargeDialog popup;
   
	NoOverrideWebViewClient(RechargeDialog a0) {
		this.popup = a0;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
