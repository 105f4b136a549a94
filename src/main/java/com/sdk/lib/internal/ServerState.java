package com.sdk.lib.internal;

/**
 * 服务器下发的状态：安全层（console/secure_layer）是否开启
 */
public final class ServerState {
    public static boolean resultOk;

    private ServerState() {
    }
}
