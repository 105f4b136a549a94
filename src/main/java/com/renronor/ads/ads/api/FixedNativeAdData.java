/*
 * Exposes a native ad's texts, icon and image URLs, logo bitmap and layout type. It binds the ad
 * to a container together with click views, creative views and an interaction listener.
 */
package com.renronor.ads.ads.api;

import android.graphics.Bitmap;
import android.view.View;

import com.renronor.ads.ads.widget.NativeAdContainer;

import java.util.List;

/**
 * 信息流顶级接口，对外提供基础数据
 */
public interface FixedNativeAdData {

    /**
     * These are the codes getAdType is documented to return: 0 marks the error type and the others
     * name layouts by their image and text counts.
     */
    int NATIVE_ERROR = 0; //异常型
    int NATIVE_1IMAGE_2TEXT = 1;
    int NATIVE_2IMAGE_2TEXT = 2;
    int NATIVE_3IMAGE = 3; //三图型
    int NATIVE_VIDEO = 4; //视频型

    /**
     * 返回当前模板类型
     */
    int getAdType();

    /**
     * 返回Icon地址
     */
    String getIconUrl();

    /**
     * 返回广告标题
     */
    String getTitle();

    /**
     * 返回广告描述
     */
    String getDescription();

    /**
     * 返回主图地址
     */
    String getImageUrl();

    /**
     * 返回图片地址列表
     */
    List<String> getImageUrlList();

    /**
     * 返回交互型创意文字
     */
    String getActionText();

    /**
     * 返回广告标记图片
     */
    Bitmap getAdLogo();

    /**
     * 绑定广告和view 并渲染
     */
    void bindAdToView(NativeAdContainer container, List<View> clickView, List<View> creativeViewList,
                      MobgiFixedNativeAd.NativeAdInteractionListener listener);
}
