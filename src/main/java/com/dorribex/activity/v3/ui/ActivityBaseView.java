package com.dorribex.activity.v3.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.s1.lib.utils.DeviceInfo;

import java.util.Map;

/**
 * H5 活动的窗口：全屏对话框中的 WebView，页面第一次得到回调时才显示；返回键交给页面处理
 */
public class ActivityBaseView {
	protected final Context context;
	private final Dialog dialog;
	private final WebView webView;
	private WebBaseJs js;

	public ActivityBaseView(Context context) {
		this.context = context;
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVisibility(View.INVISIBLE);

		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setCancelable(false);
		dialog.setContentView(webView);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_UP && js != null) {
					js.onKeyDownBack(dialog);
				}
				return true;
			}
		});
	}

	protected void onShow() {
	}

	public WebView getWebView() {
		return webView;
	}

	/** 页面已就绪：显示页面 */
	public void showView() {
		if (webView.getVisibility() != View.VISIBLE) {
			webView.setVisibility(View.VISIBLE);
			onShow();
		}
	}

	/** 窗口大小取屏幕大小 */
	public void adjustHeight() {
		if (context instanceof Activity && dialog.getWindow() != null) {
			int[] size = DeviceInfo.measureScreen((Activity) context);
			dialog.getWindow().setLayout(size[0], size[1]);
		}
	}

	/** 打开窗口并加载页面，页面就绪前不可见 */
	public void loadUrl(String url, Map<String, String> headers) {
		if (!dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
			dialog.show();
		}
		if (headers == null) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(url, headers);
		}
	}

	public void bindJs(WebBaseJs js) {
		this.js = js;
	}

	public void addJsInterfaces(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public void close() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		webView.destroy();
	}
}
