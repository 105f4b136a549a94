/*
 * Abstract base for one third-party feed ad source, which subclasses finish by filling in preload,
 * registerViewForInteraction, release, getStatusCode and isTimeout. init must run first: it stores
 * the source name, app key, secret and block id, derives the priority level from the name, and
 * only then sets isInitialized. getId builds its key from those stored values. Two helpers serve
 * every subclass: isVisibleToUser tests whether an item view is really on screen, and postTask
 * queues work on the main thread.
 */
package com.renronor.ads.platform.feed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renronor.ads.ads.api.FeedAdInteractionListener;
import com.renronor.ads.ads.api.FeedAdLoadListener;
import com.renronor.ads.core.bean.AdRequest;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.PlatformGroupName;

import java.util.List;

public abstract class BaseFeedAdAdapter implements IPlatform {
    /**
     * Volatile, so a thread that sees true after init also sees every field init assigned before
     * this flag.
     */
    volatile boolean isInitialized;
    /**
     * 广告源平台的优先级
     */
    int mPlatformLevel;
    String mRealPlatformName;
    String mSolicitedPlatformName;
    String mThirdPartyAppKey;
    String mThirdPartyAppSecret;
    String mThirdPartyBlockId;
    /**
     * Bound to the main Looper when the object is built, so posted tasks run on the UI thread
     * whichever thread posts them.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Rect mItemViewRect;

    @Override
    public String getId() {
        // The secret is left out of the key; before init every part prints as null, giving
        // "null:null:null", and a source "A" with key "k" and block "b" yields "A:k:b".
        return mSolicitedPlatformName + ":" + mThirdPartyAppKey + ":" + mThirdPartyBlockId;
    }

    /**
     * 获取广告平台广告缓存状态
     *
     * @return 状态码
     */
    public abstract int getStatusCode();

    public void init(String solicitedPlatformName, String thirdPartyAppKey, String thirdPartyAppSecret, String thirdPartyBlockId) {
        mSolicitedPlatformName = solicitedPlatformName;
        mThirdPartyAppKey = thirdPartyAppKey;
        mThirdPartyAppSecret = thirdPartyAppSecret;
        mThirdPartyBlockId = thirdPartyBlockId;
        PlatformGroupName platformGroup = new PlatformGroupName(solicitedPlatformName);
        // The level comes from the solicited name only; mRealPlatformName is not assigned here.
        mPlatformLevel = platformGroup.getLevel();
        isInitialized = true;
    }

    protected boolean isSupportMultiInstance() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public abstract boolean isTimeout();

    /**
     * 判断广告条目视图是否对用户可见
     *
     * @param itemView 广告条目视图
     */
    public boolean isVisibleToUser(View itemView) {
        if (itemView != null && itemView.getVisibility() == View.VISIBLE) {
            // A new Rect on each call replaces the field, so the field only holds the last
            // measured area.
            mItemViewRect = new Rect();
            boolean visible = itemView.getLocalVisibleRect(mItemViewRect);
            // getLocalVisibleRect is false when the view is fully clipped, and a zero-width or
            // zero-height area, such as a 0x0 view, also counts as not visible.
            return visible && mItemViewRect.width() > 0 && mItemViewRect.height() > 0;
        }
        return false;
    }

    /**
     * 抛回到UI线程中执行的异步任务
     *
     * @param task 任务
     */
    public void postTask(Runnable task) {
        postTask(task, 0);
    }

    /**
     * 延时抛回到UI线程中执行的异步任务
     *
     * @param task  任务
     * @param delay 延迟时间（毫秒）
     */
    public void postTask(Runnable task, long delay) {
        // A delay of 0 still queues the task rather than running it inline, so it runs after the
        // current main-thread message finishes.
        mMainHandler.postDelayed(task, delay);
    }

    /**
     * 预加载广告
     *
     * @param ctx 上下文
     * @param ir  广告请求信息<br>
     * @param alr 广告加载回调<br>
     */
    public abstract void preload(Context ctx, AdRequest ir, FeedAdLoadListener alr);

    /**
     * 注册数据展示监听器
     *
     * @param containerView       条目容器
     * @param clickableView       可点击的视图容器
     * @param clickViews          响应点击事件的控件集合
     * @param creativeViewGroup   素材容器（如信息流图片、视频播放器等）
     * @param third_party_ad_data 第三方缓存对象数据
     * @param iListener           “用户行为”监听器
     */
    public abstract void registerViewForInteraction(ViewGroup containerView, ViewGroup clickableView, List<View> clickViews, List<View> creativeViewGroup, Object third_party_ad_data, FeedAdInteractionListener iListener);

    /**
     * 销毁已经无用的广告对象
     *
     * @param third_party_ad_data 招商广告对象
     */
    public abstract void release(Object third_party_ad_data);
}
