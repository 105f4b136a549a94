/*
 * Callback pair that reports the app moving between foreground and background.
 */
package com.renronor.ads.core.app;

public interface AppVisibilityListener {

    void onAppEnterInForeground();

    void onAppEnterInBackground();
}
