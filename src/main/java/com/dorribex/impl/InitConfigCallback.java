/*
 * Receives the app/init response and applies it through EnvironmentSwitcher.applyServerConfig when
 * it was parsed into an InitConfig; failures are ignored.
 */
package com.dorribex.impl;

import android.util.Log;

import com.app.lib.config.InitConfig;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

final class InitConfigCallback implements ServerCallback {
    InitConfigCallback() {
    }

    @Override
    public final void onSuccess(Object result) {
        if (SdkConfig.backdoorEnabled) {
            Log.i("Environment", "" + result.toString());
        }
        // Any result that is not an InitConfig is dropped with no effect beyond the optional log
        // line.
        if (result != null && result instanceof InitConfig) {
            EnvironmentSwitcher.applyServerConfig((InitConfig) result);
        }
    }

    @Override
    public final void onFail(ServerError error) {
    }
}
