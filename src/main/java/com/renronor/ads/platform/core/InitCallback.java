package com.renronor.ads.platform.core;

/** 平台初始化接口 */
public interface InitCallback {

    /** 初始化成功 */
    void success();

    /** 初始化失败 */
    void fail(Throwable tr);
}
