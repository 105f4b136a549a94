package com.ixlavik.single.pack.notifier;

/**
 * 推送状态监听
 */
public interface PushListener {
}
