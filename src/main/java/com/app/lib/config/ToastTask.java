/*
 * Shows a long toast of the stored message when run, using the app context kept in SdkConfig.
 */
package com.app.lib.config;

import android.widget.Toast;

final class ToastTask implements Runnable {
    final String message;

    ToastTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        // Concatenating with an empty string turns a null message into the text "null".
        Toast.makeText(SdkConfig.appContext, "" + message, Toast.LENGTH_LONG).show();
    }
}
