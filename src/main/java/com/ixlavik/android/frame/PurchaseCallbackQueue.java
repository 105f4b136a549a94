package com.ixlavik.android.frame;

import android.util.SparseArray;

import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 进行中的购买: 交易号到调用者回调
 */
final class PurchaseCallbackQueue {

    private final SparseArray<PluginResultHandler> handlers = new SparseArray<PluginResultHandler>();

    synchronized void enqueue(int transactionId, String identifier, PluginResultHandler handler) {
        handlers.put(transactionId, handler);
    }

    /** 取出并移除 */
    synchronized PluginResultHandler takeHandler(int transactionId) {
        PluginResultHandler handler = handlers.get(transactionId);
        handlers.remove(transactionId);
        return handler;
    }

    /** 取出但保留, 等待最终结果 */
    synchronized PluginResultHandler peekHandler(int transactionId) {
        return handlers.get(transactionId);
    }
}
