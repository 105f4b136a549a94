/*
 * Receives the outcome of a native ad download and passes the affected bean on both success and
 * failure.
 */
package com.renronor.ads.listener;

import com.renronor.ads.adutil.parser.NativeAdBean;

//原生广告预加载监听，用于通知预加载是否成功
public interface NativeDownloadListener {
    void onDownloadFailed(NativeAdBean adBean);

    void onDownloadSucceeded(NativeAdBean adBean);
}
