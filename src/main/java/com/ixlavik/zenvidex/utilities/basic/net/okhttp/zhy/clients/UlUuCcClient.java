/*
 * Passes the certificate name to BaseHostClient but overrides createClient so that every call
 * yields null.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.clients;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * 直接返回null
 */
public class UlUuCcClient extends BaseHostClient {
    private static final String TAG = UlUuCcClient.class.getSimpleName();

    UlUuCcClient(String cerName) {
        super(cerName);
    }

    @Override
    public OkHttpClient createClient(Context cxt) {
        return null;
    }
}
