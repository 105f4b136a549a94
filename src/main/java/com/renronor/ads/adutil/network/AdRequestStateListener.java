package com.renronor.ads.adutil.network;

import com.renronor.ads.MobgiAdsError;

import java.util.Map;

public interface AdRequestStateListener {

    /**
     * SDK Ad request completed.
     * @param code http request status code
     * @param resultMap Ad http request result
     */
    void onRequestSuccess(int code, Map<String, Object> resultMap);

    /**
     * SDK Ad request failed.
     * @param code http request status code
     * @param error
     */
    void onRequestFailed(int code, MobgiAdsError error);

}
