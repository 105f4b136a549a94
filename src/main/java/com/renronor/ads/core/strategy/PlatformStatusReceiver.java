package com.renronor.ads.core.strategy;

/**
 * 接收广告平台的状态通知
 */
public interface PlatformStatusReceiver {

    void onReceive(PlatformStatus status);
}
