/*
 * Floating overlay panel with a row of three tab buttons (check, ad cache, call log) above the
 * app-info view, followed by the selected tab's view, all inside a scroll view placed through the
 * WindowManager. The constructor takes its sub-views and settings from a FloatInfoBuilder, builds
 * the window parameters and view tree, and selects the check tab. onShow adds the window the first
 * time and then only makes it visible, onHide only hides it, and onDismiss removes it so the next
 * show adds it again. Each receive method posts its update to a main-looper Handler, so sub-views
 * are changed on the main thread whatever thread calls in.
 */
package com.renronor.ads.ads.checker.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renronor.ads.ads.checker.bean.CacheBean;
import com.renronor.ads.ads.checker.bean.ConfigErrorBean;
import com.renronor.ads.ads.checker.bean.LogBean;
import com.renronor.ads.ads.checker.util.HighVersionSupport;
import com.renronor.ads.ads.checker.view.info.AppInfoView;
import com.renronor.ads.ads.checker.view.info.CacheView;
import com.renronor.ads.ads.checker.view.info.CheckView;
import com.renronor.ads.ads.checker.view.info.LogView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FloatMobgiInfoView extends IFloatView implements IMobgiInfoView {

    /**
     * This static formatter is used only inside runnables on the main looper, so this class never
     * calls it concurrently.
     */
    private static final SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    /**
     * The negative tags key both mButtons and the switch in clickButton.
     */
    private static final int BUTTON_TAG_CHECK = -1;

    private static final int BUTTON_TAG_CALL_LOG = -2;

    private static final int BUTTON_TAG_AD_CACHE = -3;

    /**
     * True until the container is added to the window manager, and set back to true after removal;
     * it keeps addView and removeView paired.
     */
    private boolean isFirstShow = true;

    private WindowManager mWindowManager;

    private FrameLayout mInfoContainer;

    private ScrollView infoLayout;

    private LinearLayout mInfoLayoutContain;

    /**
     * This starts at the check tag, so the constructor's first clickButton restyles the check
     * button, which must already be registered in mButtons.
     */
    private int     mSelectButton = BUTTON_TAG_CHECK;

    private SparseArray<Button> mButtons = new SparseArray<>();

    private WindowManager.LayoutParams mLayoutParams;

    private View            currentView;

    private Handler mConveyInfoHandler = new Handler(Looper.getMainLooper());

    // AppInfo info
    private AppInfoView mAppInfoView;

    // Check info
    private CheckView mCheckView;

    private CacheView mCacheView;

    private LogView mLogView;

    private FloatInfoBuilder mBuilder;

    /**
     * Stays true if the permission lookup throws, and is only logged in onShow.
     */
    private boolean hasWindowPermission = true;

    @MainThread
    FloatMobgiInfoView(FloatInfoBuilder build) {
        mBuilder = build;

        Context context = build.context;

        try {
            // Any Throwable from the lookup is caught and ignored, so construction carries on.
            hasWindowPermission = checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW", context.getPackageName());
        } catch (Throwable e) {
        }

        mCheckView = mBuilder.checkView;
        mLogView = mBuilder.logView;
        mCacheView = mBuilder.cacheView;
        mAppInfoView = mBuilder.appInfoView;

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = build.width;
        mLayoutParams.height = build.height;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The window never takes key focus, and touches outside it pass to windows behind;
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Android O and later get the application-overlay window type; earlier releases use
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= HighVersionSupport.ANDROID_O_VERSION_CODE) {
            mLayoutParams.type = HighVersionSupport.WINDOW_TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        mInfoContainer = new FrameLayout(context);
        // Stays hidden until onShow makes it visible.
        mInfoContainer.setVisibility(View.INVISIBLE);

        infoLayout = new ScrollView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            infoLayout.setScrollBarSize(3);
        }

        infoLayout.setBackgroundColor(build.backgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            infoLayout.setElevation(3f);
        }

        infoLayout.setPadding(4, 4, 4, 4);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the column fills the width and grows
        // with its content inside the scroll view.
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(-1, -2);
        mInfoLayoutContain = new LinearLayout(context);
        mInfoLayoutContain.setOrientation(LinearLayout.VERTICAL);
        mInfoLayoutContain.setPadding(8, 8, 8, 8);
        mInfoLayoutContain.setLayoutParams(scrollViewParams);

        infoLayout.addView(mInfoLayoutContain, scrollViewParams);
        mInfoContainer.addView(infoLayout, new FrameLayout.LayoutParams(-1, -1));

        // Build layout.
        intiLayout(mInfoLayoutContain, context);
        // Has to run after intiLayout, because clickButton looks up buttons in mButtons; it opens
        // on the check tab.
        clickButton(BUTTON_TAG_CHECK);
    }

    private static boolean checkPermission(Context context, String permission, String packageName) {
        PackageManager pm = context.getPackageManager();

        return PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(permission, packageName);
    }

    /**
     * Resets the previously selected button to white and black, marks the new one blue with white
     * text, then swaps in that tab's view.
     */
    private void clickButton(int position) {

        // Change button
        mButtons.get(mSelectButton).setBackgroundColor(Color.WHITE);
        mButtons.get(mSelectButton).setTextColor(Color.BLACK);
        mSelectButton = position;
        mButtons.get(mSelectButton).setBackgroundColor(Color.parseColor("#2095F2"));
        mButtons.get(mSelectButton).setTextColor(Color.WHITE);

        View temp = null;

        // The check case returns early because clickCheckButton calls updateUI itself.
        switch (position) {
            case BUTTON_TAG_CALL_LOG: {
                temp = mLogView.getView();
                break;
            }
            case BUTTON_TAG_CHECK: {
                clickCheckButton();
                return;
            }
            case BUTTON_TAG_AD_CACHE: {
                temp = mCacheView.getView();
                break;
            }
            default:
                return;
        }

        updateUI(temp);
    }

    private void clickCheckButton() {
        // The selected button is the check button here, and its context is the one given to the
        // check.
        Context context = mButtons.get(mSelectButton).getContext();

        // A JSONObject wins over the string; with neither, the check view is shown without a new
        // check.
        if (mBuilder.jsonObject != null) {
            mCheckView.checkPackage(context, mBuilder.jsonObject);
        } else if (mBuilder.jsonObjectString != null) {
            mCheckView.checkPackage(context, mBuilder.jsonObjectString);
        }

        updateUI(mCheckView.getView());
    }

    /**
     * The buttons go in the order check, cache, log, and each has weight 1, so the three split the
     * row width equally.
     */
    private void initButtons(ViewGroup parent, Context context) {
        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams buttonsLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLayout.setLayoutParams(buttonsLayoutParams);
        intiPackageCheckButton(buttonsLayout, context);
        intiAdCacheButton(buttonsLayout, context);
        intiLoggerCallButton(buttonsLayout, context);
        parent.addView(buttonsLayout);
    }

    private void intiAdCacheButton(LinearLayout buttonsLayout, Context context) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        Button button = new Button(context);
        button.setText("缓存检测");
        button.setTextColor(mBuilder.textColor);
        button.setBackgroundColor(mBuilder.backgroundColor);
        button.setTextSize(mBuilder.textSize);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton(BUTTON_TAG_AD_CACHE);
            }
        });
        // Registered under its tag so that clickButton can restyle it.
        mButtons.put(BUTTON_TAG_AD_CACHE, button);
        buttonsLayout.addView(button);
    }

    /**
     * The buttons come first and the app info second; updateUI appends the tab view after both, so
     * it always sits at the bottom.
     */
    private void intiLayout(ViewGroup parent, Context context) {
        initButtons(parent, context);
        ViewGroup.LayoutParams appInfoViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(mAppInfoView.setLayoutParams(appInfoViewLayoutParams).getView());
    }

    private void intiLoggerCallButton(LinearLayout buttonsLayout, Context context) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        Button button = new Button(context);
        button.setText("调用详情");
        button.setTextColor(mBuilder.textColor);
        button.setBackgroundColor(mBuilder.backgroundColor);
        button.setTextSize(mBuilder.textSize);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton(BUTTON_TAG_CALL_LOG);
            }
        });
        mButtons.put(BUTTON_TAG_CALL_LOG, button);
        buttonsLayout.addView(button);
    }

    private void intiPackageCheckButton(LinearLayout buttonsLayout, Context context) {

        // The check view gets 8-pixel side margins here, before it is first added to the layout.
        LinearLayout.LayoutParams checkViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkViewParams.leftMargin = 8;
        checkViewParams.rightMargin = 8;
        mCheckView.setLayoutParams(checkViewParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        Button button = new Button(context);
        button.setText("接入验证");
        button.setTextColor(mBuilder.textColor);
        button.setBackgroundColor(mBuilder.backgroundColor);
        button.setTextSize(mBuilder.textSize);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton(BUTTON_TAG_CHECK);
            }
        });
        mButtons.put(BUTTON_TAG_CHECK, button);
        buttonsLayout.addView(button);
    }

    /**
     * Removes only the previous tab view and leaves the buttons and app info in place; on the
     * first call there is no current view.
     */
    private void updateUI(View view) {
        if (currentView != null) {
            mInfoLayoutContain.removeView(currentView);
        }
        currentView = view;
        mInfoLayoutContain.addView(view);
    }

    @Override
    public boolean isControlLifeBySelf() {
        return true;
    }

    @Override
    public boolean isShowing() {
        // False before the first show and after dismiss; otherwise it relies on View.isShown,
        // which also checks that the container and its ancestors are visible.
        return !isFirstShow && mInfoContainer.isShown();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Removes the container only if it was added, so dismissing twice, or before any show,
        // leaves the window manager untouched.
        if (!isFirstShow) {
            isFirstShow = true;
            mWindowManager.removeView(mInfoContainer);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // The container stays attached to the window manager, so a later onShow only needs to make
        // it visible again.
        mInfoContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onShow() {
        super.onShow();

        Log.d("MobgiAds", "has permission : " + hasWindowPermission);

        if (isFirstShow) {
            // The container is added only once here; later calls just make it visible.
            mWindowManager.addView(mInfoContainer, mLayoutParams);
            isFirstShow = false;
        }

        mInfoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void receiveCacheStatus(final CacheBean bean) {
        // Posted to the main looper, so the cache view is updated on the main thread.
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                mCacheView.refreshPlatformStatus(bean);
            }
        });
    }

    @Override
    public void receiveConfigError(final ConfigErrorBean bean) {
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                mCacheView.reportConfigError(bean);
            }
        });
    }

    @Override
    public void receiveConfigId(final String configId) {
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                mAppInfoView.setConfigId(configId);
            }
        });
    }

    @Override
    public void receiveLog(final LogBean bean) {
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                // The time stamp, in HH:mm:ss.SSS form, is taken when the runnable runs on the
                // main thread, not when receiveLog is called.
                bean.setTime(sSimpleDateFormat.format(System.currentTimeMillis()));
                mLogView.addLog(bean);
            }
        });
    }
}
