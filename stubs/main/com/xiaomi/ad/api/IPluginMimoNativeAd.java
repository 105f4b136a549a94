/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.xiaomi.ad.api;

import android.view.View;
import android.view.ViewGroup;

public interface IPluginMimoNativeAd {
    void init(String upId, String posId, IPluginMimoNativeAdListener listener) throws Exception;

    void load(String request) throws Exception;

    View getView(View convertView, int position, ViewGroup parent) throws Exception;

    void destroy() throws Exception;
}
