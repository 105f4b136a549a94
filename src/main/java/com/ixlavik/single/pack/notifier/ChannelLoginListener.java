package com.ixlavik.single.pack.notifier;

/**
 * 渠道登录回调
 */
public interface ChannelLoginListener {
}
