/*
 * Callbacks through which the panel gets cache status, config errors, the config id and log
 * entries; FloatMobgiInfoView handles each by posting it to the main thread.
 */
package com.renronor.ads.ads.checker.view;

import com.renronor.ads.ads.checker.bean.CacheBean;
import com.renronor.ads.ads.checker.bean.ConfigErrorBean;
import com.renronor.ads.ads.checker.bean.LogBean;

/**
 * Interface for receiving infos from app process.
 */

public interface IMobgiInfoView {

    void receiveCacheStatus(CacheBean cacheBean);

    void receiveConfigError(ConfigErrorBean configErrorBean);

    void receiveConfigId(String configId);

    void receiveLog(LogBean logBean);

}
