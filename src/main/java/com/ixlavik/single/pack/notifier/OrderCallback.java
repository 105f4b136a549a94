package com.ixlavik.single.pack.notifier;

import java.util.Map;

/**
 * 下单结果
 */
public interface OrderCallback {
    void onOrderCreated(Map<String, Object> result);

    void onFailed(String message);
}
