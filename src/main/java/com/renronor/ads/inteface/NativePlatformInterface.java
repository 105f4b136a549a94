/*
 * Contract for a native ad platform adapter. preload reports through an
 * InterstitialAdEventListener, show takes the ad bean plus a view for clicks, click comes in two
 * overloads (one adds a map of float parameters), and unbindView releases the view shown for a
 * bean.
 */
package com.renronor.ads.inteface;

import android.app.Activity;
import android.view.View;

import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.listener.InterstitialAdEventListener;

import java.util.Map;

//原生广告展示接口定义
public interface NativePlatformInterface {

    //预加载原生广告数据
    void preload(Activity context, String appKey, String appSecret, String platformBlockId, String blockId, InterstitialAdEventListener listener);

    //显示原生广告
    void show(Activity activity, NativeAdBeanPro nativeAdBeanPro, View onClickAllView);

    //广告点击相关信息处理
    void click(View adView, NativeAdBeanPro nativeAdBeanPro);

    void click(View view, Map<String, Float> clickParams, NativeAdBeanPro nativeAdBeanPro);

    //获取广告sdk状态
    int getStatusCode(String appKey);

    //销毁用来展示广告的VIEW
    void unbindView(View view, NativeAdBeanPro nativeAdBeanPro);
}
