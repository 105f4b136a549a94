/*
 * Handles the download button of the dialog built in EnvironmentSwitcher.applyServerConfig by
 * opening the configured down_url in a view intent and then showing the reinstall dialog.
 */
package com.dorribex.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.app.lib.config.InitConfig;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final InitConfig config;
    final DskyPlugin plugin;

    DownloadClickListener(InitConfig config, DskyPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any exception, such as no activity being able to open the URL, is only printed, and the
        // reinstall dialog is then not shown.
        try {
            // Only URLs whose lowercase form starts with "http" (which includes "https") are
            // opened; null or any other scheme makes the click do nothing.
            if (this.config.down_url != null &&
                    this.config.down_url.toLowerCase().startsWith("http")) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(this.config.down_url));
                intent.addFlags(268435456);
                this.plugin.getApplicationContext().startActivity(intent);
                EnvironmentSwitcher.showReinstallDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
