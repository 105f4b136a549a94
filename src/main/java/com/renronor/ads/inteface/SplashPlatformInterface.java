/*
 * Contract for a splash ad platform adapter. preload takes app and block ids and reports through a
 * SplashAdListener, show draws into a ViewGroup, and onResume, onPause and onDestroy are lifecycle
 * hooks.
 */
package com.renronor.ads.inteface;

import android.app.Activity;
import android.view.ViewGroup;

import com.renronor.ads.listener.SplashAdListener;

//用于显示开屏广告的接口定义
public interface SplashPlatformInterface {
    //获取广告状态
    int getStatusCode(String appKey);

    //预加载广告
    void preload(Activity customActivity, String appKey, String appSecret, String platformBlockId, String blockId, SplashAdListener listener);

    //显示广告
    void show(ViewGroup viewGroup, String appKey, String blockId);

    //指定dsp的销毁逻辑

    @SuppressWarnings("unused")
    void onDestroy();

    void onResume();

    void onPause();
}
