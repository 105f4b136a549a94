/*
 * Callback contract for click, close and skip events, where the skip carries a countdown value.
 */
package com.renronor.ads.inteface;

public interface NativeJavaScriptInterface {
    void onClick();

    void onSkip(long countDown);

    void onClose();
}
