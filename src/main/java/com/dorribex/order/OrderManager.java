/*
 * Lazily creates one shared instance, which loads its product cache when it is built and then
 * answers item and text lookups from that cache.
 */
package com.dorribex.order;

import android.text.TextUtils;

public final class OrderManager {
    private static final byte[] LOCK = new byte[0];
    private static OrderManager orderManager;
    private ProductManager cache = new ProductManager(this);

    public static OrderManager getInstance() {
        if (orderManager == null)
            synchronized (LOCK) {
                if (orderManager == null)
                    orderManager = new OrderManager();
            }
        return orderManager;
    }

    private OrderManager() {
        cache.load();
    }

    /**
     * A null or empty key returns null without asking the cache.
     */
    public final Item getItem(String key) {
        return (cache != null && key != null && !TextUtils.isEmpty(key)) ? cache.findItem(key) : null;
    }

    public final String getText(String key) {

        return null != cache ?cache.getString(key):"";
    }

}
