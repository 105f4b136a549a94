package com.ixlavik.single.pack.notifier;

/**
 * 推送回调
 */
public interface PushCallback {
}
