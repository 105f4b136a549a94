/*
 * Callback contract for download start, failure with a message, completion and progress with
 * speed.
 */
package com.renronor.ads.adutil.network;

public interface DownloadListener {

    void onDownloadStarted();

    void onDownloadFailed(String errMsg);

    void onDownloadCompleted();

    void onDownloadProcess(double fraction, long speed);

}
