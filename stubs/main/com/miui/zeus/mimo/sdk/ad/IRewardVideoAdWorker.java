/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void load() throws Exception;

    void show() throws Exception;

    boolean isReady();
}
