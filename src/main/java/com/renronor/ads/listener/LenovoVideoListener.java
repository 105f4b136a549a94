/*
 * Extends the video event callbacks with one extra start notification keyed by placement id.
 */
package com.renronor.ads.listener;

public interface LenovoVideoListener extends VideoEventListener {

    void onLenovoVideoStart(String placementId);
}
