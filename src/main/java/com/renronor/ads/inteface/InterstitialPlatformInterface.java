package com.renronor.ads.inteface;

import android.app.Activity;

import com.renronor.ads.listener.InterstitialAdEventListener;

//用于显示插屏广告的接口定义
public interface InterstitialPlatformInterface {
    //获取第三方广告sdk广告状态
    int getStatusCode(String platformAppKey);

    //预加载广告
    void preload(Activity context, String appKey, String appSecret, String platformBlockId, String blockId, InterstitialAdEventListener listener);

    //显示广告
    void show(Activity context, String appKey, String blockId);

}
