package com.renronor.ads;

/**
 * 开屏广告回调，带倒计时
 */
public interface MobgiSplashAdListener extends IMobgiAdsListener {

    void onTick(long millisUntilFinished);
}
