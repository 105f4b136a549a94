/*
 * Reports the result of UploadArchiveRunnable's upload to that task's handler. Success gives OK
 * with an empty string and ignores the response; failure gives ERROR with the ServerError's text;
 * a null handler drops both.
 */
package com.dorribex.game;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class UploadArchiveCallback implements ServerCallback
    {
        final UploadArchiveRunnable task;

        UploadArchiveCallback(UploadArchiveRunnable task)
        {
            this.task = task;
        }

        @Override
        public final void onSuccess(Object response)
        {
            if (task.ph != null)
            {
                // Carries an empty string rather than no payload, unlike PluginResultCallback's
                // bare OK.
                PluginResult pr = new PluginResult(PluginResult.Status.OK, "");

                task.ph.onHandlePluginResult(pr);
            }
        }

        @Override
        public final void onFail(ServerError error)
        {
            if (task.ph != null)
            {
                PluginResult pr = new PluginResult(PluginResult.Status.ERROR, error.toString());
                task.ph.onHandlePluginResult(pr);
            }
        }
    }
