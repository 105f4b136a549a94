/*
 * Shows a splash ad as a full-screen WebView that loads a local HTML template, fills it with the
 * ad's data, and reports the ad's lifecycle to a SplashAdListener. showSplash builds and attaches
 * the WebView, then loads the first index.html found in the template directory, or reports failure
 * if there is none. When load progress first reaches 95, the chrome client injects the ad data
 * through the page's setData function and reports the ad as presented. Starting a new navigation
 * clears the oneLoadProcessFinished flag, so each page load injects the data once. The page
 * reports clicks, skips and closes back through a bridge object registered under
 * JS_INTERFACE_NAME, and these calls are forwarded to the same listener.
 */
package com.renronor.ads.platform.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.renronor.ads.adutil.parser.NativeAdBean;
import com.renronor.ads.common.utils.FileUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.inteface.NativeJavaScriptInterface;
import com.renronor.ads.listener.SplashAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashNativeView {
    private static final String TAG = "MobgiAds_SplashNativeView";
    private static final String JS_INTERFACE_NAME = "MobgiVideoNativeObject";

    private WebView mWebView;
    private SplashAdListener mSplashAdListener;

    private String mOurBlockId = "";

    private boolean isFinish, isPause;

    //   广告素材 WebView 第一次加载是否完成
    private volatile boolean oneLoadProcessFinished;

    private WeakReference<Activity> mActivity;

    public SplashNativeView() {

    }

    public void onPause() {
        isPause = true;
    }

    public void onResume() {
        if (isFinish) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsDismissed(null, 1);
            }
        }
    }

    public void onDestroy() {

    }

    /**
     * Stores the block id, listener and activity before the WebView is built, because the
     * WebView's callbacks read these fields. The WebView is added to rootView even when no
     * template is found; in that case only onAdsFailure is reported.
     */
    public void showSplash(Activity activity,
                           ViewGroup rootView,
                           NativeAdBean nativeAdBean,
                           String htmlFileDir,
                           String time,
                           String score,
                           String action,
                           SplashAdListener splashAdListener) {

        mOurBlockId = nativeAdBean.ourBlockId;

        this.mSplashAdListener = splashAdListener;

        mActivity = new WeakReference<>(activity);

        setupWebView(activity, rootView, nativeAdBean, time, score, action);

        File file = findHtmlIndexFile(htmlFileDir);
        if (file != null) {
            mWebView.loadUrl("file://" + file.getPath());
        } else {
            if (mSplashAdListener != null) {
                // Error code 10009 is used only when no file named index.html is found under
                // htmlFileDir.
                mSplashAdListener.onAdsFailure(mOurBlockId, 10009, "The local splash ad template file is damaged.");
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @NonNull
    private void setupWebView(Activity activity, ViewGroup rootView, NativeAdBean nativeAdBean, String time, String score, String action) {
        mWebView = new WebView(activity);
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        // Single-column layout, a wide viewport and overview mode together make the template fit
        // the screen width, and zoom is turned off to match.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions makes the WebView cover the whole root view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        mWebView.setBackgroundColor(Color.WHITE);

        mWebView.setWebViewClient(new SimpleWebClient(nativeAdBean, time, score, action));

        mWebView.setWebChromeClient(new SimpleWebChromeClient(nativeAdBean, time, score, action));

        // Must run after mWebView is created, because addJavaScript registers the bridge on
        // mWebView. It also runs before showSplash calls loadUrl, so the bridge exists when the
        // first page loads.
        addJavaScript();

        rootView.addView(mWebView, params);
    }

    class SimpleWebClient extends WebViewClient {
        private NativeAdBean nativeAdBean;
        private String time;
        private String score;
        private String action;

        SimpleWebClient(NativeAdBean nativeAdBean, String time, String score, String action) {
            this.nativeAdBean = nativeAdBean;
            this.time = time;
            this.score = score;
            this.action = action;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Clears the flag when a navigation starts, so the progress handler injects the ad
            // data again into the new page.
            SplashNativeView.this.oneLoadProcessFinished = false;
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SplashNativeView.this.oneLoadProcessFinished = false;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Extend the WebChromeClient, process the javascript and set the properties to the js object
     */
    class SimpleWebChromeClient extends WebChromeClient {
        private NativeAdBean nativeAdBean;
        private String time;
        private String score;
        private String action;

        SimpleWebChromeClient(NativeAdBean nativeAdBean, String time, String score, String action) {
            this.nativeAdBean = nativeAdBean;
            this.time = time;
            this.score = score;
            this.action = action;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.i(TAG, "new progress : " + newProgress);

            // The flag makes the injection happen once per load. For example, progress of 10, 70,
            // 96 and 100 triggers it only at 96, and the flag is already true when 100 arrives.
            if (!oneLoadProcessFinished && newProgress >= 95) {
                oneLoadProcessFinished = true;
                // Posted to the view so the injection runs after the current progress callback
                // returns.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject jsonObject = createNativeData(nativeAdBean, score, time, action);
                            LogUtil.v(TAG, "jsonObject: " + jsonObject.toString());
                            // Runs setData(...) inside the loaded page, passing the JSON object's
                            // text as an object literal argument.
                            mWebView.loadUrl("javascript:setData(" + jsonObject + ")");

                            if (mSplashAdListener != null) {
                                // Presentation is reported only after the data has been injected.
                                // If building the JSON throws, onAdsPresent is skipped and only a
                                // stack trace is printed.
                                mSplashAdListener.onAdsPresent(mOurBlockId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @NonNull
    private JSONObject createNativeData(NativeAdBean nativeAdBean, String score, String time, String action) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imageUrl", nativeAdBean.imageUrl);

        jsonObject.put("iconUrl", nativeAdBean.iconUrl);
        jsonObject.put("title", nativeAdBean.title);
        jsonObject.put("desc", nativeAdBean.desc);
        jsonObject.put("score", score);
        jsonObject.put("time", time);
        jsonObject.put("platform", nativeAdBean.platformName);
        jsonObject.put("action", action);
        //for own ad
        jsonObject.put("ownIconUrl", nativeAdBean.icon);
        jsonObject.put("ownAppName", nativeAdBean.appName);
        jsonObject.put("ownAppDesc", nativeAdBean.appDesc);
        jsonObject.put("red", nativeAdBean.red);
        jsonObject.put("green", nativeAdBean.green);
        jsonObject.put("blue", nativeAdBean.blue);
        return jsonObject;
    }

    private File findHtmlIndexFile(String htmlDir) {
        // Returns the first entry named index.html, in the order returned by FileUtil. An empty or
        // null listing returns null.
        List<File> localFiles = FileUtil.listFilesInDir(new File(htmlDir), true);
        if (localFiles == null || localFiles.size() < 1) {
            return null;
        }
        int size = localFiles.size();
        for (int i = 0; i < size; i++) {
            if ("index.html".equals(localFiles.get(i).getName())) {
                return localFiles.get(i);
            }
        }
        return null;
    }

    @SuppressLint("AddJavascriptInterface")
    private void addJavaScript() {
        // WebView runs methods exposed to JavaScript on a background thread rather than the UI
        // thread. As a result, the listener calls below do not run on the main thread.
        JavaScript mJs = new JavaScript(new NativeJavaScriptInterface() {

            @Override
            public void onClick() {
                LogUtil.d(TAG, "onClick");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsClick(mOurBlockId);
                }
            }

            @Override
            public void onClose() {
                LogUtil.d(TAG, "onClose");
                if (mSplashAdListener != null) {
                    // Passes 0 as the second argument when the page closes the ad; onResume passes
                    // 1 with a null block id.
                    mSplashAdListener.onAdsDismissed(mOurBlockId, 0);
                }
            }

            @Override
            public void onSkip(long duration) {
                LogUtil.d(TAG, "onSkip:" + duration);
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdSkip(duration);
                }
            }
        });
        // Page scripts reach the methods of this object marked @JavascriptInterface through a
        // global named MobgiVideoNativeObject.
        mWebView.addJavascriptInterface(mJs, JS_INTERFACE_NAME);
    }

    /**
     * Bridge object exposed to the page. Each method forwards to the wrapped interface, and does
     * nothing if that interface is null.
     */
    public class JavaScript {
        private NativeJavaScriptInterface mNativeJavaScriptInterface;

        public JavaScript(NativeJavaScriptInterface nativeJavaScriptInterface) {
            mNativeJavaScriptInterface = nativeJavaScriptInterface;
        }

        @JavascriptInterface
        public void onClick() {
            if (mNativeJavaScriptInterface != null) {
                mNativeJavaScriptInterface.onClick();
            }
        }

        @JavascriptInterface
        public void onSkip(long duration) {
            if (mNativeJavaScriptInterface != null) {
                mNativeJavaScriptInterface.onSkip(duration);
            }
        }

        @JavascriptInterface
        public void onClose() {
            if (mNativeJavaScriptInterface != null) {
                mNativeJavaScriptInterface.onClose();
            }
        }
    }
}
