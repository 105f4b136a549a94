/*
 * Wraps an ad view in a frame that keeps a full-size placeholder image beneath it. The placeholder
 * ImageView is added first in the constructor, so any ad view added later by updateAdView is drawn
 * above it. Attach, detach and temporary-detach callbacks keep a volatile visibility flag. The
 * asynchronous image download checks that flag before it sets the bitmap, and a full detach
 * cancels any pending download.
 */
package com.renronor.ads.platform.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renronor.ads.common.download.ImageLoadTask;

class FeedAdLayout extends FrameLayout {
    private View mAdView;
    private ImageView mHolderView;
    private ImageLoadTask mNetworkImageLoadTask;
    /**
     * 广告视图当前是否对用户可见
     */
    private volatile boolean isVisibleToUser = false;

    public FeedAdLayout(@NonNull Context context) {
        super(context);
        mHolderView = new ImageView(context);
        // FIT_XY stretches the placeholder bitmap to fill the whole frame without keeping its
        // aspect ratio.
        mHolderView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mHolderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getAdView() {
        return mAdView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isVisibleToUser = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isVisibleToUser = false;
        // Cancels a download that is still running once the layout leaves the window, so no bitmap
        // is loaded for a view that is gone.
        if (null != mNetworkImageLoadTask && !mNetworkImageLoadTask.isCancelled()) {
            mNetworkImageLoadTask.cancel(true);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        isVisibleToUser = true;
        Log.v("MobgiAds", "即将从屏幕后进入视野");
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        isVisibleToUser = false;
        Log.v("MobgiAds", "从屏幕已移除了");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.v("MobgiAds", "window focus changed to " + hasWindowFocus);
    }

    @SuppressLint("StaticFieldLeak")
    public void setHolderImageUrl(String url) {
        // A null or empty URL clears the placeholder instead of starting a download.
        if (TextUtils.isEmpty(url)) {
            mHolderView.setImageBitmap(null);
        } else {
            mNetworkImageLoadTask = new ImageLoadTask(url) {
                @Override
                public void onReceived(Bitmap bitmap) {
                    // The bitmap is dropped if the layout was detached, fully or temporarily, when
                    // the download finished, because the flag is false at that point.
                    if (isVisibleToUser) {
                        mHolderView.setImageBitmap(bitmap);
                    }
                }
            };
            mNetworkImageLoadTask.execute();
        }
    }

    public void updateAdView(View adv) {
        if (mAdView != null) {
            removeView(mAdView);
        }
        mAdView = adv;
        // A view that already has a parent is stored but not added, since addView throws for a
        // child that has a parent. Passing null only removes the current ad view.
        if (mAdView != null && mAdView.getParent() == null) {
            addView(mAdView);
        }
    }
}
