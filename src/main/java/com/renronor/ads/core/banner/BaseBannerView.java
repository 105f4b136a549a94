/*
 * RelativeLayout for banners that, on construction, prepares a ViewSwitcher whose factory makes
 * FrameLayouts with a fixed rgb(100, 232, 55) background and whose animations slide content
 * horizontally. It also sets a minimum size of 200 by 30 dp, converted to pixels. Attaching to and
 * detaching from a window are logged; measure and layout pass straight through to RelativeLayout.
 */
package com.renronor.ads.core.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.renronor.ads.common.utils.DensityUtil;
import com.renronor.ads.common.utils.LogUtil;

public class BaseBannerView extends RelativeLayout {

    private static final String TAG = "MobgiAds_BaseBannerView";

    private ViewSwitcher mViewSwitcher;

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置viewSwitcher
        mViewSwitcher = new ViewSwitcher(context);

        //设置动画
        TranslateAnimation animIn = new TranslateAnimation(1.0f, 0.0f, 0.0f, 0.0f);

        TranslateAnimation animOut = new TranslateAnimation(0.0f, -1.0f, 0.0f, 0.0f);

        // The four-float TranslateAnimation constructor takes absolute x and y deltas: the in
        // animation starts at an x offset of 1.0 and ends at 0, and the out animation goes from 0
        // to -1.0, with no vertical movement.
        mViewSwitcher.setInAnimation(animIn);
        mViewSwitcher.setOutAnimation(animOut);
        mViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                FrameLayout layout = new FrameLayout(context);
                layout.setBackgroundColor(Color.rgb(100, 232, 55));
                return layout;
            }
        });

        // DensityUtil.dip2px scales the dp values by the screen density before they become the
        // minimum width and height.
        setMinimumWidth(DensityUtil.dip2px(context, 200));
        setMinimumHeight(DensityUtil.dip2px(context, 30));
    }

    public void setAdListener() {

    }

    public void setRefreshInterval(int seconds) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.i(TAG, "附加到窗口");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.i(TAG, "从窗口移除");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
