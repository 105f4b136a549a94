package com.xiaomi.gamecenter.sdk.web;

/**
 * STAND-IN for the Xiaomi game-center SDK's web-page result listener (not served).
 */
public interface WebListener {
    void onSuccess();

    void onFailed(int code, String message);
}
