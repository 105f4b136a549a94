/*
 * Test banner view. Given a non-empty app key and block id, it builds a ViewSwitcher with
 * horizontal slide animations, sets a minimum size of 320 by 48 dp and starts a background thread;
 * otherwise it only logs the arguments. onMeasure always reports 320 by 48 pixels.
 */
package com.renronor.ads.platform.banner;

import android.app.Activity;
import android.content.Context;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.StringUtil;

public class TestBannerView extends FrameLayout {

    private ViewSwitcher mAdViewSwitcher;

    // just for test
    public TestBannerView(Activity context, String appKey, String blockId) {
        super(context);
        if (StringUtil.isEmpty(appKey) || StringUtil.isEmpty(blockId)) {
            LogUtil.e(String.format("Banner ADView Constructor params error, appKey=%s,blockId=%s,context=%s", appKey, blockId, context));
            // Returning here leaves mAdViewSwitcher null and starts no thread.
            return;
        }
        createViewSwitcher(context);
        postLoadRequest();
    }

    private void createViewSwitcher(Context context) {
        mAdViewSwitcher = new ViewSwitcher(context);

        // 切换时的进出动画
        TranslateAnimation translateAnimationIn = new TranslateAnimation(1.0f, 0.0f, 0.0f, 0.0f);
        TranslateAnimation translateAnimationOut = new TranslateAnimation(0.0f, -1.0f, 0.0f, 0.0f);

        mAdViewSwitcher.setInAnimation(translateAnimationIn);
        mAdViewSwitcher.setOutAnimation(translateAnimationOut);

        int minWidth = dp2px(context, 320);
        int minHeight = dp2px(context, 48);

        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
    }

    static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 48 dp at density 1.33 is
        // 63.84, which gives 64 rather than 63.
        return (int) (dpValue * scale + 0.5f);
    }

    private void postLoadRequest() {
        // The run body is empty, so the thread ends right after it starts.
        new Thread() {
            @Override
            public void run() {

            }
        }.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Raw pixels, not dp, replace whatever super measured, so the dp minimums set earlier do
        // not affect the final size.
        setMeasuredDimension(320, 48);
    }

}
