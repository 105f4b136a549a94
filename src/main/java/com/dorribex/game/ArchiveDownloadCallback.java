/*
 * Last step of archive retrieval: delivers the downloaded bytes to the handler held by
 * ArchiveUrlCallback's RequestArchiveUrlRunnable as an OK result, or reports ERROR with false when
 * the download fails.
 */
package com.dorribex.game;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class ArchiveDownloadCallback implements ServerCallback
    {
        final ArchiveUrlCallback urlCallback;

        ArchiveDownloadCallback(ArchiveUrlCallback uc)
        {
            this.urlCallback = uc;
        }

        @Override
        public final void onSuccess(Object response)
        {
            if (urlCallback.request.handler != null)
            {
                // With a null response the handler is not called at all.
                if (response != null)
                {
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, response);
                    urlCallback.request.handler.onHandlePluginResult(pr);
                }
            }
        }

        @Override
        public final void onFail(ServerError error)
        {
            if (urlCallback.request.handler != null)
            {
                PluginResult pr = new PluginResult(PluginResult.Status.ERROR, false);
                urlCallback.request.handler.onHandlePluginResult(pr);
            }
        }
    }
