/*
 * Callback that MsEnvClient.initialize runs once the config read ends, whether the read succeeded
 * or failed.
 */
package com.ixlavik.zenvidex.unifylogin.tools.SwitchUtil;

public interface MSEnvClientInitCallback {
    void initialized();
}
