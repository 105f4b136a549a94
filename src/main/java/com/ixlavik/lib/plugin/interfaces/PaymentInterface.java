package com.ixlavik.lib.plugin.interfaces;

import android.content.Intent;

import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 支付方式插件
 */
public interface PaymentInterface {

    /** 是否启用该支付方式 */
    boolean isEnabled();

    /** 支付, 结果交给 handler */
    void pay(HashMap<String, Object> params, PluginResultHandler handler);

    boolean hasAlreadyPaid();

    boolean isTransactionSuccess(int requestCode, int resultCode, Intent data);

    /** 按商品与支付方式的数据判断是否要过滤掉本支付方式 */
    boolean shouldFilter(HashMap<String, Object> data);
}
