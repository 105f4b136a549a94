/*
 * Receives the three actions a web page can trigger: download, video replay and close.
 */
package com.renronor.ads.adx.listener;

public interface AdxJavaScriptListener {

    /**
     * 下载
     */
    void onDownloadClick();

    /**
     * 视频回放
     */
    void onVideoReplay();

    /**
     * 广告关闭
     */
    void onAdClose();

}
