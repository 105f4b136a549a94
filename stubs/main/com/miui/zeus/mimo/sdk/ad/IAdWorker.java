/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    boolean isReady();

    void load(String upId) throws Exception;

    void show() throws Exception;

    void recycle() throws Exception;
}
