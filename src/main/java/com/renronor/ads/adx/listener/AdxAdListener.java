package com.renronor.ads.adx.listener;

import android.app.Activity;

import com.renronor.ads.MobgiAdsError;

/**
 * desc:  广告相关（加载，展示，点击，关闭，播放完成...）回调接口
 */

public interface AdxAdListener {

    /**
     * 广告加载成功回调，一般用来展示广告
     *
     * @param activity 主体
     * @param pid      广告位id
     */
    void onAdLoaded(Activity activity, String pid);

    /**
     * 广告加载失败回调
     *
     * @param activity    主体
     * @param pid         广告位id
     * @param errorType 错误类型
     */
    void onAdFailed(Activity activity, String pid, MobgiAdsError errorType);

    /**
     * 广告展示失败回调
     *
     * @param activity 主体
     * @param pid      广告位id
     */
    void onPlayFailed(Activity activity, String pid);

    /**
     * 广告显示回调
     */
    void onAdShow(Activity activity, String pid);

    /**
     * 广告点击回调
     */
    void onAdClick(Activity activity, String pid);

    /**
     * 广告关闭回调
     */
    void onAdClose(Activity activity, String pid);

    /**
     * 广告奖励回调
     */
    void onAdReward(Activity activity, String pid);

}
