/*
 * Hosts a loaded banner view in a FrameLayout that is at least 200 by 32 dp, with height following
 * width at a 6.4 to 1 ratio. Every addView overload adds the child first and then calls
 * addCloseButton. That method attaches the shared close ImageView when showCloseBtn is set and no
 * view with the close tag is present. Tapping the button hides it and calls the ICloseListener,
 * and window attach and detach are passed on to the two optional listeners.
 */
package com.renronor.ads.platform.banner;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renronor.ads.common.utils.DensityUtil;
import com.renronor.ads.common.utils.ResourceUtil;

//广告视图容器，加载后的广告视图会被添加到这里，可显示关闭按钮
class BAVContainer extends FrameLayout {

    private static final String TAG = "MobgiAds_" + BAVContainer.class.getSimpleName();

    /**
     * 广告关闭按钮标记TAG
     */
    private static final String TAG_CLOSE = "TAG#CLOSE-BANNER";

    /**
     * 最小宽高，单位dp
     */
    private final static int MIN_BANNER_VIEW_WIDTH = 200;
    private final static int MIN_BANNER_VIEW_HEIGHT = 32;

    /**
     * 此处的宽高基于像素值，使用前需要根据设备的分辨经过计算得到真实的值
     */
    private int mMinWidth;
    private int mMinHeight;

    /**
     * Built once in createCloseButton and reused each time the button is added.
     */
    private FrameLayout.LayoutParams mCloseBtnLayoutParams;
    private ImageView mCloseBtn;

    /**
     * Only addCloseButton reads this flag, so setShowCloseBtn(true) takes effect at the next
     * addView and does not add the button by itself.
     */
    private boolean showCloseBtn = false;

    /**
     * Gets the same attach and detach calls as windowStatusListener, always first; either one may
     * be null.
     */
    private IViewStatusListener windowLifecycleCallback;
    private IWindowStatusListener windowStatusListener;

    private ICloseListener closeListener;

    public BAVContainer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造方法，会在从xml中实例化一个控件的时候被调用。
     */
    public BAVContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Minimum sizes are fixed from the density at construction. The close button is created
        // here but only becomes a child through addCloseButton.
        calculate(context);
        createCloseButton();
    }

    // 当设置为支持关闭后,如果用户移除了关闭按钮,则重新添加上去
    private void addCloseButton() {
        // findViewWithTag searches this view and all its descendants regardless of visibility. So
        // a button that is still attached, even one hidden by its own click handler, skips this
        // branch and keeps its current visibility.
        if (showCloseBtn && findViewWithTag(TAG_CLOSE) == null) {
            // indexOfChild gives -1 when the button is not a child. Adding through super.addView
            // avoids re-entering these overrides, and adding after the ad child draws the button
            // above it.
            if (indexOfChild(mCloseBtn) <= 0) {
                super.addView(mCloseBtn, mCloseBtnLayoutParams);
            }
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    // 计算以实际像素为单位的宽高
    private void calculate(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Truncates to whole pixels: at density 2.75, 200 dp gives 550 and 32 dp gives 88.
        mMinWidth = (int) (MIN_BANNER_VIEW_WIDTH * scale);
        mMinHeight = (int) (MIN_BANNER_VIEW_HEIGHT * scale);

        setMinimumWidth(mMinWidth);
        setMinimumHeight(mMinHeight);
    }

    /**
     * 创建关闭按钮
     */
    private void createCloseButton() {
        this.mCloseBtn = new ImageView(getContext());
        this.mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the listener runs, so the listener already sees it GONE; the
                // button stays a child.
                mCloseBtn.setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onClosed();
                }
            }
        });
        this.mCloseBtn.setTag(TAG_CLOSE);
        this.mCloseBtn.setImageDrawable(ResourceUtil.getDrawableResource(getContext(), "adx_close.png"));
        this.mCloseBtnLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(getContext(), 20),
                DensityUtil.dip2px(getContext(), 20));
        this.mCloseBtnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The 20 dp size is converted to pixels, but this margin of 12 is in raw pixels.
        this.mCloseBtnLayoutParams.leftMargin = 12;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        addCloseButton();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        addCloseButton();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        addCloseButton();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        addCloseButton();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        addCloseButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowLifecycleCallback != null) {
            windowLifecycleCallback.onAttachToWindow();
        }
        if (windowStatusListener != null) {
            windowStatusListener.onAttachToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windowLifecycleCallback != null) {
            windowLifecycleCallback.onDetachFromWindow();
        }
        if (windowStatusListener != null)
            windowStatusListener.onDetachFromWindow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算出所有的childView的宽和高,必须要调用的方法，否则后果自负

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The size is used whatever the mode, so an UNSPECIFIED spec of size 0 falls back to the
        // minimum width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int vw = widthSize;
        if (vw < mMinWidth) vw = mMinWidth;

        // 高度按宽高比 6.4:1 计算
        int vh = (int) (vw / 6.4f);
        // Example at density 3: width 1080 gives 1080 / 6.4 = 168.75, truncated to 168, which is
        // above the 96 pixel floor. A width of 0 becomes 600, and its height of 93 is raised to
        // 96.
        if (vh < mMinHeight) vh = mMinHeight;

        setMeasuredDimension(vw, vh);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setOnCloseListener(ICloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setShowCloseBtn(boolean show) {
        showCloseBtn = show;
    }

    public void setWindowLifecycleCallback(IViewStatusListener windowLifecycleCallback) {
        this.windowLifecycleCallback = windowLifecycleCallback;
    }

    public void setWindowStatusListener(IWindowStatusListener windowStatusListener) {
        this.windowStatusListener = windowStatusListener;
    }
}
