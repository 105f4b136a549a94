package com.xiaomi.hy.dj;

/**
 * SDK 初始化结果
 */
public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String msg);
}
