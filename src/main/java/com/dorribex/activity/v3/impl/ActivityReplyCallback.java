package com.dorribex.activity.v3.impl;

/**
 * 上报结果的回调
 */
public interface ActivityReplyCallback {
    void reportError(String error);

    void reportSuccess();
}
