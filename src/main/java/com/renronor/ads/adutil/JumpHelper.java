/*
 * Opens a clicked ad by one of several routes chosen from the ad's basic info: a deep link when
 * the target app is installed, an APK download through ApkDownloadService, the app market, the
 * system browser, or an in-app WebView laid over the activity's window. jump is the entry point:
 * it checks its input, prefers the deep link, and otherwise switches on the jump type. Before the
 * market, system-browser and in-app cases it reports a code through AdxReportHelper. The in-app
 * browser is closed by its back button, which sends ACTION_JUMP_CHANGE as a local broadcast and
 * calls the JumpListener. One shared instance is reached through getInstance, and it keeps no
 * state between calls.
 */
package com.renronor.ads.adutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renronor.ads.adutil.download.ApkDownloadService;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ToastUtil;

/**
 * 广告打开类
 * <p/>
 * 处理广告落地网页，下载和打开DeepLink
 */
public class JumpHelper {

    /**
     * Sent through LocalBroadcastManager when the in-app browser's back button closes it, so
     * receivers must register locally to get it.
     */
    public static final String ACTION_JUMP_CHANGE = "action_jump_change";

    private static final String TAG = "MobgiAds_JumpHelper";

    /**
     * 跳转类型
     */
    private static final int JUMP_TYPE_SLIENT_DOWNLOAD = 0; // 静默下载
    private static final int JUMP_TYPE_APP_STORE = 1; // 跳转应用商店
    private static final int JUMP_TYPE_SYSTEM_BROWSER = 2; // 跳转系统浏览器
    public static final int JUMP_TYPE_DIY_BROWSER = 3; // 跳转自定义浏览器
    /**
     * jump handles this type the same way as the silent download type.
     */
    private static final int JUMP_TYPE_NOTIFICATION = 7;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static JumpHelper sInstance = null;

    private JumpHelper() {
    }

    /**
     * Uses the window's decor view, so the in-app browser covers the whole window and not only the
     * activity's content layout.
     */
    private ViewGroup getContentView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * The field is checked before and again after taking the class lock, so the lock is only taken
     * while the instance is still null.
     */
    public static JumpHelper getInstance() {
        if (sInstance == null) {
            synchronized (JumpHelper.class) {
                if (sInstance == null) {
                    sInstance = new JumpHelper();
                }
            }

        }
        return sInstance;
    }

    /**
     * 初始化Web页面
     */
    private void initWebView(Activity activity, final ViewGroup contentView, final AdData.AdInfo info,
                             final JumpListener jumpListener) {
        // Views are built on the application context. All view work is posted through
        // runOnUiThread, so it runs on the UI thread whichever thread calls jump.
        final Context appContext = activity.getApplicationContext();
        // Created outside the runnable so the back button's listener can later remove this same
        // layout.
        final RelativeLayout browserLayout = new RelativeLayout(appContext);

        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                browserLayout.setBackgroundColor(Color.WHITE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                // The white, full-size layout is added first, so it covers the window beneath it
                // while the page loads.
                contentView.addView(browserLayout, params);

                final WebView webView = new WebView(appContext);
                String browserLink = null;
                webView.requestFocus();
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                // JavaScript and DOM storage are turned on for landing pages that rely on scripts
                // or local storage.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                // Setting a plain WebViewClient keeps link navigation inside this WebView instead
                // of handing it to an outside browser.
                webView.setWebViewClient(new WebViewClient());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, android.R.id.edit);
                browserLayout.addView(webView, lp);
                // jump has already checked that this target URL is not empty.
                browserLink = info.getBasicInfo().getTargetUrl();
                webView.loadUrl(browserLink);

                Button back = new Button(appContext);
                back.setText("返回");
                back.setId(android.R.id.button3);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the layout also removes the WebView. The broadcast and the
                        // listener callback run after this, so observers react once the overlay is
                        // gone.
                        contentView.removeView(browserLayout);
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_JUMP_CHANGE));
                        if (null != jumpListener) {
                            jumpListener.onBrowserClose();
                        }
                    }
                });
                RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The back button is pinned to the bottom edge and added after the WebView, so it
                // is drawn on top of it.
                reLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                browserLayout.addView(back, reLayoutParams);
            }
        });
    }

    /**
     * Branches on the value from ContextUtil.getNetworkTypeInt. A value of 1 starts
     * ApkDownloadService at once, 0 asks the user to confirm first, and any other value only shows
     * a short toast.
     */
    private void startDownloadApk(Activity activity, AdData.AdInfo info) {
        final Context context = activity.getApplicationContext();
        int networkType = ContextUtil.getNetworkTypeInt(context);
        if (1 == networkType) {
            Intent intent = new Intent(context, ApkDownloadService.class);
            // The service gets the whole AdInfo under extra_adinfo, so AdInfo must be storable as
            // an intent extra.
            intent.putExtra("extra_adinfo", info);
            context.startService(intent);
        } else if (ContextUtil.getNetworkTypeInt(context) == 0) {
            // The dialog is built on the activity, not the application context. Back and outside
            // touches cannot dismiss it, so the user must choose confirm or cancel.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("警告")
                    .setMessage("当前网络环境为移动网络，下载需要消耗流量，是否继续下载？").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, ApkDownloadService.class);
                            intent.putExtra("extra_adinfo", info);
                            context.startService(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            ToastUtil.makeShortToast(context, "network error");
        }

    }

    /**
     * Returns without doing anything when the activity, the info or its basic info is null, or
     * when the target URL is empty, even if a deep link is present. A non-empty deep link whose
     * package is installed takes priority over the jump type. Otherwise the jump type picks the
     * route, and a type with no case here does nothing.
     */
    public void jump(Activity activity, AdData.AdInfo info, String adSpaceId, JumpListener jumpListener) {
        if (activity == null || info == null || info.getBasicInfo() == null) {
            return;
        }
        AdData.BasicInfo basicInfo = info.getBasicInfo();
        String deepLinkUri = basicInfo.getDeepLink();
        String targetUrl = basicInfo.getTargetUrl();

        if (TextUtils.isEmpty(targetUrl)) {
            LogUtil.d(TAG, "Failed to download or open browser: target url is empty.");
            return;
        }
        if (!TextUtils.isEmpty(deepLinkUri)
                && ContextUtil.isApplicationInstalled(activity, basicInfo.getPackageName())) {
            LogUtil.d(TAG, "deepLinkUri-->" + deepLinkUri);
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // NEW_TASK lets the target start in its own task, separate from the calling
                // activity's.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(deepLinkUri));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "not found support this protocol:" + deepLinkUri);
            }
        } else if (!TextUtils.isEmpty(targetUrl)) {
            switch (basicInfo.getJumpType()) {
                case JUMP_TYPE_NOTIFICATION:
                // The notification type and the silent download type both start the APK download.
                case JUMP_TYPE_SLIENT_DOWNLOAD:
                    startDownloadApk(activity, info);
                    break;
                case JUMP_TYPE_APP_STORE:
                    AdxReportHelper.report(info, adSpaceId, "12");

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        String marketUri = "market://details?id=" + targetUrl;
                        LogUtil.d(TAG, "jump to application market： " + marketUri);
                        intent.setData(Uri.parse(marketUri));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + targetUrl));
                        activity.startActivity(intent);
                    }
                    break;
                case JUMP_TYPE_SYSTEM_BROWSER:
                    AdxReportHelper.report(info, adSpaceId, "10");
                    // The report is already sent by this point, and any exception from opening the
                    // URL is only printed.
                    try {
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(targetUrl));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Lays the in-app WebView over the window. This is the only route that passes
                // jumpListener on.
                case JUMP_TYPE_DIY_BROWSER:
                    AdxReportHelper.report(info, adSpaceId, "11");
                    initWebView(activity, getContentView(activity), info, jumpListener);
                    break;
            }
        } else {
            LogUtil.w(TAG, "Unknown error: ad jump error!");
        }
    }
}
