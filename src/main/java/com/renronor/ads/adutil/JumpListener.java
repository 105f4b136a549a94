/*
 * Callback run after the in-app ad browser's back button removes the browser.
 */
package com.renronor.ads.adutil;

/**
 * 广告打开Listener
 */
public interface JumpListener {
    void onBrowserClose();
}
