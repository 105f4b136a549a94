/*
 * Rotates native ad views inside a full-size frame by sliding each new view in horizontally. While
 * the frame is attached, a refresh task on a background handler checks that the screen is on and
 * the frame is on screen with every ancestor shown. It then requests one ad through a plugin proxy
 * that is given an AdListener. A UI task on the main thread adds a new view, slides it in over the
 * current one and lowers the remaining rotation count. The refresh task reposts itself while
 * attached and the count stays above zero, and the UI task reposts it whenever the count is above
 * zero. Detaching, pauseRefresh and recycle cancel pending tasks on both handlers, and recycle
 * also destroys both plugin ads.
 */
package com.miui.zeus.mimo.sdk.slider;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.hy.dj.log.Logger;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.utils.GlobalHolder;
import com.miui.zeus.utils.android.AndroidUtils;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

public final class SliderContainer extends FrameLayout
{
    private static final String TAG = "SliderContainer";
    /**
     * The view now on display; swapView animates it out and moves this reference to the incoming
     * view.
     */
    View currentView;
    UiUpdateRunnable uiRunnable;//有个Runable内部类
    /**
     * Background handler that runs refreshRunnable; uiRunnable is only ever cancelled on the main
     * handler instead.
     */
    Handler handler;
    IPluginMimoNativeAd currentAd;
    /**
     * Ad waiting to be shown; switchAd destroys currentAd and moves this one into its place.
     */
    IPluginMimoNativeAd nextAd;
    IMimoNativeAd nativeAd;
    /**
     * Set on the main thread by attach and detach, and read by RefreshRunnable on the background
     * thread to decide whether to reschedule.
     */
    private boolean attached;
    RefreshRunnable refreshRunnable;//有个Runable内部类
    long refreshInterval;//刷新间隔
    IMimoNativeAdListener adListener;
    //滑动轮播次数
    private int remainingCount;
    //广告单元id
    private String upId;
    //广告位的id
    private String posId;

    public SliderContainer(String upId, String posId, View initView, IMimoNativeAdListener listener, IMimoNativeAd nativeAd)
    {
        // Uses the global context rather than a host activity.
        super(GlobalHolder.getContext());
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));//这个ViewGroup是给SliderContainer的
        handler = GlobalHolder.getBackgroundHandler();
        refreshRunnable = new RefreshRunnable();
        uiRunnable = new UiUpdateRunnable();
        // Used directly as the postDelayed delay; zero stops onAttachedToWindow from scheduling
        // any refresh.
        refreshInterval = nativeAd.getGlobalRefreshInterval();
        remainingCount = nativeAd.getCirculationMaxTime(upId);
        this.upId = upId;
        this.posId = posId;
        adListener = listener;
        this.nativeAd = nativeAd;
        currentView = initView;
        // The initial view becomes the first child and the first view to be slid out.
        addView(currentView);
    }

    /**
     * Also empties the child itself when it is a ViewGroup, so its own children are released along
     * with it.
     */
    public void removeChildView(View view)
    {
        removeView(view);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void swapView(View nextView)
    {
        // With no current view there is nothing to animate out, so the new view simply becomes
        // current.
        if (currentView == null) {
            currentView = nextView;
            return;
        }
        final int screenWidth = AndroidUtils.getScreenWidth(this.getContext());
        // For a screen width of 1080, the old view moves from its present offset to -1080 while
        // the new one moves from 1080 to 0, both at once.
        ObjectAnimator outAnimator =
                ObjectAnimator.ofFloat(this.currentView, "translationX", this.currentView.getTranslationX(), -1 * screenWidth);
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(nextView, "translationX", screenWidth, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnimator, inAnimator);
        animatorSet.addListener(new SwitchListener(this, nextView));
        animatorSet.start();
    }

    final class RefreshRunnable implements Runnable
    {
        private SliderContainer outer = SliderContainer.this;

        @Override
        public void run()
        {
            try {
                AndroidUtils.checkNotMainThread();
                Logger.debug(TAG, "BackgroundUpdateRunnable in");
                if (outer.checkVisibility()) {
                    outer.requestAd();
                }
                // Clears any duplicate pending copy so only the post below stays queued.
                outer.handler.removeCallbacks(this);
                if (!attached) {
                    Logger.warn(TAG, "View is detached, remove callback");
                    return;
                }
                // Once rotations are used up the chain stops; the ad request above still runs on
                // this last pass.
                if (outer.remainingCount <= 0) {
                    return;
                }
                outer.handler.postDelayed(this, refreshInterval);
            } catch (Exception e) {

            }
        }
    }

    final class UiUpdateRunnable implements Runnable
    {
        private SliderContainer outer = SliderContainer.this;
        /**
         * Must be set through setView before run; if it is null, setTranslationX throws, the error
         * is logged and the finally block still reposts.
         */
        private View view;

        public UiUpdateRunnable()
        {
        }

        public void setView(View view)
        {
            this.view = view;
        }

        @Override
        public void run()
        {
            try {
                Logger.debug(TAG, "UpdateUiRunnable in");
                // Off the main thread nothing is added and the count is not lowered, yet the
                // finally block still schedules the next refresh.
                if (AndroidUtils.isMainThread()) {
                    // Parks the view one screen width to the right so the slide-in starts from
                    // where it was placed.
                    this.view.setTranslationX(AndroidUtils.getScreenWidth(getContext()));
                    outer.addView(this.view);
                    Logger.debug(TAG, "Has window focus : " + this.view.hasWindowFocus());
                    outer.swapView(view);//存在动画
                    outer.remainingCount--;
                }
            } catch (Exception e) {
                Logger.error(TAG, "Update ui exception : ", e);
            } finally {
                if (outer.remainingCount > 0) {
                    outer.handler.postDelayed(outer.refreshRunnable, refreshInterval);
                }
            }
        }
    }

    ;

    private AdRequest buildAdRequest()
    {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = upId;
        // Each request asks for a single ad for this unit id; load receives the request in its
        // string form.
        adRequest.adCount = 1;
        return adRequest;
    }

    public void recycle()
    {
        try {
            if (currentAd != null) {
                currentAd.destroy();
            }
            if (nextAd != null) {
                nextAd.destroy();
            }
            // Both tasks are cancelled, each on the handler it is queued on, so no refresh or view
            // swap runs after recycling.
            GlobalHolder.getMainHandler().removeCallbacks(uiRunnable);
            handler.removeCallbacks(refreshRunnable);
            removeAllViews();
        } catch (Exception e) {
            Logger.error(TAG, "recycle exception:", e);
        }

    }

    private void requestAd()
    {
        try {
            IPluginMimoNativeAd proxy =
                    PluginHelper.getInstance().createPluginMimoNativeAdProxyBlocked();
            Logger.debug(TAG, "proxy build");
            // A missing proxy reports a load failure for the wrapped native ad rather than
            // retrying.
            if (proxy == null) {
                Logger.error(TAG, "Load plugin failed!");
                adListener.onAdLoadFailed(nativeAd);
                return;
            }

            AdListener listener = new AdListener(this, proxy);
            proxy.init(upId, posId, listener);//进行初始化，初始化后去load
            AdRequest request = buildAdRequest();
            proxy.load(request.toString());

        } catch (Exception e) {
            Logger.error(TAG, "requestBannerAd exception:", e);
        }
    }

    void switchAd()
    {
        try {
            // Destroying before reassigning keeps at most two live plugin ads, current and next.
            if (currentAd != null) {
                currentAd.destroy();
            }
            currentAd = nextAd;
            nextAd = null;
        } catch (Exception e) {
            Logger.error(TAG, "switchAd exception:", e);
        }
    }

    private boolean isCovered()
    {
        //如果自己是被遮挡的，看自己的父控件是否可见并且是否 attach 到 window 上
        boolean covered = false;
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = this;
            // Walks every ancestor up to the first non-ViewGroup parent; one hidden or detached
            // ancestor marks the frame covered, but the frame's own visibility is not checked.
            while (viewGroup.getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) viewGroup.getParent();
                if (viewGroup.getVisibility() != VISIBLE || !viewGroup.isAttachedToWindow()) {
                    covered = true;
                    break;
                }
            }
        } else {
            Logger.debug(TAG, "parent is " + this.getParent() + ", but it supposed to be a view group");
            // A missing or non-ViewGroup parent counts as covered, so no ad is requested.
            covered = true;
        }
        return covered;
    }

    private boolean checkVisibility()
    {
        try {
            Logger.debug(TAG, "checkVisibility in");
            PowerManager powerManager = (PowerManager) getContext().getSystemService(
                    Context.POWER_SERVICE);
            if (!powerManager.isScreenOn()) {
                Logger.debug(TAG, "screen is closed");
                return false;
            }

            final int[] locationOnScreen = new int[2];
            getLocationOnScreen(locationOnScreen);
            final int width = getWidth();
            final int height = getHeight();
            // With width 600, x = -600 gives abs 600 >= 600, so the frame is fully off the left
            // edge; x = -599 still leaves one column visible. Positions past the right or bottom
            // edge count as off screen.
            if ((locationOnScreen[0] < 0 && Math.abs(locationOnScreen[0]) >= width) ||
                    (locationOnScreen[1] < 0 && Math.abs(locationOnScreen[1]) >= height) ||
                    locationOnScreen[0] > AndroidUtils.getScreenWidth(getContext()) ||
                    locationOnScreen[1] > AndroidUtils.getScreenHeight(getContext())) {
                Logger.warn(TAG,
                        String.format("invisible : location:x=%s, y=%s", locationOnScreen[0], locationOnScreen[1]));
                return false;
            }

            if (isCovered()) {
                Logger.warn(TAG, "banner is covered by other view");
                return false;
            }

            return true;
        } catch (Exception e) {
            Logger.error(TAG, "checkVisibility e : ", e);
            // Any failure during the checks is treated as not visible, which skips the request for
            // this pass.
            return false;
        }
    }

    public void pauseRefresh()
    {
        // Rescheduling resumes only through onAttachedToWindow, which posts the refresh task
        // again.
        handler.removeCallbacks(refreshRunnable);
        GlobalHolder.getMainHandler().removeCallbacks(uiRunnable);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;
        // Cancels leftovers from an earlier attach so re-attaching does not queue a second refresh
        // chain.
        handler.removeCallbacks(refreshRunnable);
        GlobalHolder.getMainHandler().removeCallbacks(uiRunnable);
        // A zero count or zero interval disables rotation for this attach.
        if (remainingCount == 0 || refreshInterval == 0) {
            return;
        }
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        attached = false;
        // Also cancels a pending UI swap, so no view is added after detaching.
        GlobalHolder.getMainHandler().removeCallbacks(uiRunnable);
        handler.removeCallbacks(refreshRunnable);
    }


}
