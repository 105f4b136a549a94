/*
 * Callback that receives each AdEvent raised for the request holding it.
 */
package com.renronor.ads.core.strategy;

public interface AdEventListener {
    void onEvent(AdEvent event);
}
