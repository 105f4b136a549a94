/*
 * Receives the result of an ad configuration request: the config string on success, or an error
 * code and message on failure.
 */
package com.renronor.ads.listener;

public interface AdConfigRequestListener {
    void onFinished(String adconfig);

    void onError(int errorCode, String message);
}
