package com.ixlavik.android;

import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;

/**
 * 支付SDK的接入设置: 应用的 consumer key/secret 与渠道号
 */
public class IxlavikSettings {

    private static IxlavikSettings current;

    public final String consumerKey;
    public final String consumerSecret;
    public final String channelId;

    public IxlavikSettings(String consumerKey, String consumerSecret, String channelId) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.channelId = channelId;
    }

    /** initialize 时传入的设置 */
    public static IxlavikSettings get() {
        return current;
    }

    /** 成为当前设置, 写入缓存 */
    void apply(IxlavikCache cache) {
        current = this;
        cache.put("consumer_key", consumerKey);
        cache.put("consumer_secret", consumerSecret);
        cache.put("channel_id", channelId);
        cache.commit();
    }

    /** 账号已写入缓存, 通知支付插件用户已登录 */
    public void setAccountInfo(IxlavikAccount account) {
        ((PaymentFrameAbstract) PluginManager2.getInstance((Context) null).getPlugin("payment")).onUserLogin();
    }
}
