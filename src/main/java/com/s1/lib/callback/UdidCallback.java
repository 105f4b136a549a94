/*
 * Asynchronous result callback that delivers a udid string or signals failure.
 */
package com.s1.lib.callback;

public interface UdidCallback {
    void onUdidReady(String udid);

    void onUdidFailed();
}
