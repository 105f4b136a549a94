/*
 * Uploads an archive byte array to players/upload_game_archive under the given keyname, and
 * UploadArchiveCallback reports the result to this object's ph handler.
 */
package com.dorribex.game;

import com.sdk.lib.internal.HttpClient2;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class UploadArchiveRunnable implements Runnable
    {
        final GamePlugin plugin;
        final String keyname;
        final byte[] archive;
        final PluginResultHandler ph;

        UploadArchiveRunnable(GamePlugin plugin, String keyname, byte[] archive, PluginResultHandler ph)
        {
            this.plugin = plugin;
            this.keyname = keyname;
            this.archive = archive;
            this.ph = ph;
        }

        @Override
        public final void run()
        {
            HashMap<String, String> params = new HashMap<String, String>();
            // keyname goes as a parameter under the same name RequestArchiveUrlRunnable sends when
            // fetching the archive URL.
            params.put("keyname", keyname);

            HttpClient2.upload(archive, "players/upload_game_archive", 257, params, new UploadArchiveCallback(this));
        }
    }
