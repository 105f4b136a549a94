/*
 * STAND-IN for the Xiaomi MiMo ad SDK (not served by any registry): only the members this project calls.
 * It has no ads to give: loads report "no ad".
 */
package com.xiaomi.ad.common.api;

public class AdRequest {
    public String upId;
    public int adCount;

    @Override
    public String toString() {
        return "{\"upId\":\"" + upId + "\",\"adCount\":" + adCount + "}";
    }
}
