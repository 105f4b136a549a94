package com.renronor.ads.platform.interstitialnative;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.parser.NativeCustomBean;
import com.renronor.ads.common.utils.DensityUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ResourceUtil;
import com.renronor.ads.listener.SplashAdListener;
import com.renronor.ads.platform.interstitial.InterstitialNativeManager;
import com.renronor.ads.platform.splash.SplashNativeView;

import java.io.File;

/**
 * 原生插屏：用HTML模板（与开屏相同的模板视图）或平台提供的Fragment展示原生广告素材
 */
public class InterstitialNativeActivity extends Activity {

    private static final String TAG = "MobgiAds_InterstitialNativeActivity";
    private static final int ID_CONTAINER = 6226200;

    private NativeCustomBean mNativeCustomBean;
    private SplashNativeView mTemplateView;
    private boolean isClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        InterstitialNativeManager manager = InterstitialNativeManager.getInstance();
        manager.setActivity(this);
        mNativeCustomBean = manager.getNativeCustomBean();
        if (mNativeCustomBean == null || mNativeCustomBean.nativeAdBean == null) {
            manager.onAdFailed(mNativeCustomBean == null ? "" : mNativeCustomBean.ourBlockId, MobgiAdsError.SHOW_ERROR,
                    "The native interstitial data is null.");
            finish();
            return;
        }

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.argb(153, 0, 0, 0));
        setContentView(root);

        if (getIntent().getBooleanExtra("key_is_use_fragment", false) && manager.getShowingFragment() != null) {
            FrameLayout container = new FrameLayout(this);
            container.setId(ID_CONTAINER);
            root.addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Fragment fragment = manager.getShowingFragment();
            getFragmentManager().beginTransaction().replace(ID_CONTAINER, fragment).commitAllowingStateLoss();
            addCloseButton(root);
            manager.onAdShow(mNativeCustomBean.ourBlockId, mNativeCustomBean.nativeAdBean.platformName);
        } else if (!TextUtils.isEmpty(mNativeCustomBean.htmlPath) && new File(mNativeCustomBean.htmlPath).isDirectory()) {
            mTemplateView = new SplashNativeView();
            mTemplateView.showSplash(this, root, mNativeCustomBean.nativeAdBean, mNativeCustomBean.htmlPath,
                    mNativeCustomBean.time, mNativeCustomBean.score, mNativeCustomBean.action, new TemplateListener());
        } else {
            LogUtil.e(TAG, "The native interstitial template is not cached: " + mNativeCustomBean.htmlPath);
            manager.onAdFailed(mNativeCustomBean.ourBlockId, MobgiAdsError.SHOW_ERROR, "The template is not cached.");
            finish();
        }
    }

    private void addCloseButton(ViewGroup root) {
        ImageView closeButton = new ImageView(this);
        closeButton.setImageDrawable(ResourceUtil.getDrawableResource(this, "adx_close.png"));
        closeButton.setContentDescription("close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        int size = DensityUtil.dip2px(this, 30);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(closeButton, lp);
    }

    private void close() {
        if (!isClosed) {
            isClosed = true;
            InterstitialNativeManager.getInstance().onAdClose(mNativeCustomBean.ourBlockId);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTemplateView != null) {
            mTemplateView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTemplateView != null) {
            mTemplateView.onDestroy();
        }
    }

    /**
     * 模板页面的事件转给插屏回调
     */
    private class TemplateListener implements SplashAdListener {

        @Override
        public void onAdsPresent(String blockId) {
            InterstitialNativeManager.getInstance().onAdShow(mNativeCustomBean.ourBlockId,
                    mNativeCustomBean.nativeAdBean.platformName);
        }

        @Override
        public void onAdsReady(String blockId) {
        }

        @Override
        public void onAdsFailure(String blockId, int error, String errorMsg) {
            InterstitialNativeManager.getInstance().onAdFailed(mNativeCustomBean.ourBlockId, MobgiAdsError.SHOW_ERROR, errorMsg);
            finish();
        }

        @Override
        public void onAdsDismissed(String blockId, int mode) {
            close();
        }

        @Override
        public void onAdsClick(String blockId) {
            InterstitialNativeManager.getInstance().onAdClick(mNativeCustomBean.ourBlockId);
        }

        @Override
        public void onAdSkip(long millisUntilFinished) {
            close();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
