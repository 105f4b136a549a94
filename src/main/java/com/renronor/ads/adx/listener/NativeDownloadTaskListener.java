/*
 * Reports whether a native ad's icon and image downloads succeeded or failed, passing the bean and
 * both names.
 */
package com.renronor.ads.adx.listener;

import com.renronor.ads.adutil.parser.NativeAdBean;

public interface NativeDownloadTaskListener {

    void onDownLoadSucceed(NativeAdBean bean,String iconName, String imageName);

    void onDownLoadFailure(NativeAdBean bean,String iconName, String imageName);
}
