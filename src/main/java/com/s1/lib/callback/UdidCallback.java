package com.s1.lib.callback;

public interface UdidCallback {
    void onFailure();

    void onFailure(String failMsg);
}
