/*
 * First step of archive retrieval: sends a GET to players/get_game_archive_url with the keyname
 * and hands the reply to ArchiveUrlCallback, which reads this object's plugin and handler fields.
 */
package com.dorribex.game;

import com.sdk.lib.internal.HttpClient2;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class RequestArchiveUrlRunnable implements Runnable
    {
        final GamePlugin plugin;
        final String keyname;
        final PluginResultHandler handler;

        RequestArchiveUrlRunnable(GamePlugin plugin, String keyname, PluginResultHandler handler)
        {
            this.plugin = plugin;
            this.keyname = keyname;
            this.handler = handler;
        }

        @Override
        public final void run()
        {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("keyname", keyname);
            // The same 257 argument is passed by UploadArchiveRunnable for its upload.
            HttpClient2.requestWithTimeout("GET", "players/get_game_archive_url", params,
                    257, null, 15000, new ArchiveUrlCallback(this));
        }
    }
