/*
 * Handles the server reply to the archive URL request. It parses the response, asks GamePlugin to
 * extract a URL from the JSON and, if the URL is valid, starts a download whose bytes
 * ArchiveDownloadCallback passes on. Other results go straight to the handler held by the owning
 * RequestArchiveUrlRunnable.
 */
package com.dorribex.game;

import android.webkit.URLUtil;

import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class ArchiveUrlCallback implements ServerCallback
    {
        final RequestArchiveUrlRunnable request;

        ArchiveUrlCallback(RequestArchiveUrlRunnable r)
        {
            this.request = r;
        }

        @Override
        public final void onSuccess(Object response)
        {
            Object parsed = HttpClient2.parseResponse(200, response.toString(), null);
            String url = null;
            // An exception from the cast or the extraction leaves url null, which leads to the
            // empty-archive branch below; the trace prints only when SdkConfig.backdoorEnabled is
            // set.
            try
            {
                String jsonString = (String) parsed;
                url = request.plugin.getUrlFromJson(jsonString);
            }
            catch (Exception e)
            {
                if (SdkConfig.backdoorEnabled)
                {
                    e.printStackTrace();
                }
            }

            if (url != null && URLUtil.isValidUrl(url))
            {
                // start download
                request.plugin.downloadFile(url, new ArchiveDownloadCallback(this));
            }
            else
            {
                // With no usable URL the handler gets OK with zero bytes rather than ERROR.
                if (request.handler != null)
                {
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, (byte[]) new byte[0]);
                    request.handler.onHandlePluginResult(pr);
                }
            }
        }

        @Override
        public final void onFail(ServerError error)
        {
            if (request.handler != null)
            {
                PluginResult pr = new PluginResult(PluginResult.Status.ERROR, (Object) error);
                request.handler.onHandlePluginResult(pr);
            }
        }
    }
