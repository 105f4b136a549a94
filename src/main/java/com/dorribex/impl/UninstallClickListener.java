/*
 * Confirm button of the reinstall dialog, which opens the system uninstall screen for this app's
 * own package and then kills the process.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.sdk.lib.internal.RemoteConfig;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    final DskyPlugin plugin;

    UninstallClickListener(DskyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri packageURI = Uri.parse("package:" + plugin.getApplicationContext().getPackageName());
        Intent intent = new Intent("android.intent.action.DELETE");
        intent.setData(packageURI);
        Activity activity = RemoteConfig.get().getActivity();
        activity.startActivity(intent);
        // The process ends right after startActivity returns, whether or not the user goes on with
        // the uninstall.
        Process.killProcess(Process.myPid());
    }
}
