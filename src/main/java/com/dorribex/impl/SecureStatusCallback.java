/*
 * Stores the secure-layer check outcome in the shared static ServerState.resultOk using
 * EnvironmentSwitcher.isResultOk, which yields false for any body that doesn't report code 0 and
 * status "1". A failed request leaves the previous value unchanged and only logs when
 * backdoorEnabled is set.
 */
package com.dorribex.impl;

import android.util.Log;

import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.sdk.lib.internal.ServerState;

final class SecureStatusCallback implements ServerCallback {
    SecureStatusCallback() {
    }

    @Override
    public final void onSuccess(Object result) {
        if (SdkConfig.backdoorEnabled) {
            Log.i("Environment", "" + result.toString());
        }
        ServerState.resultOk = EnvironmentSwitcher.isResultOk(result.toString());
        Log.d("Environment", "result:" + ServerState.resultOk);
    }

    @Override
    public final void onFail(ServerError error) {
        if (SdkConfig.backdoorEnabled) {
            Log.i("Environment", "error" + error.toString());
        }
    }
}
