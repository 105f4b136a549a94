/*
 * Describes a loaded feed ad: its texts, image and icon URLs and rating. It also covers
 * registering views with an interaction listener and releasing the ad.
 */
package com.renronor.ads.ads.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 信息流顶级接口
 */
public interface MobgiFeedAd {

    /**
     * Type constants for feed ad kinds; no method of this interface returns them.
     */
    int TYPE_MTG_FEED_AD = 0;
    int TYPE_TT_FEED_AD = 1;

    /**
     * 返回广告标题
     */
    String getTitle();

    /**
     * 返回广告文本
     */
    String getDescription();

    /**
     * 返回点击事件文案
     */
    String getActionText();

    /**
     * 返回媒体地址
     */
    String getImageUrl();

    /**
     * 返回Icon地址
     */
    String getIconUrl();

    /**
     * 展示广告
     */
    void registerView(ViewGroup container, ViewGroup clickableViewGroup, List<View> clickViews,
                      List<View> creativeViews, FeedAdInteractionListener listener);

    /**
     * 返回广告评分
     */
    double getRating();

    /**
     * 广告资源释放
     */
    void release();
}
