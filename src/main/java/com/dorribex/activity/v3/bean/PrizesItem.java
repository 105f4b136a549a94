/*
 * Pairs a prize id with a count; toString prints them as two key:value lines rather than as JSON.
 */
package com.dorribex.activity.v3.bean;

import com.sdk.lib.internal.Placeholder;

public class PrizesItem extends Placeholder {

    public String pz_identity;
    /**
     * A long here, while ActivityContent.Prize keeps its count as an int.
     */
    public long pz_num;

    private String getPzIdentity() {
        return pz_identity;
    }

    private void setPzIdentity(String pz_identity) {
        this.pz_identity = pz_identity;
    }

    private long getPzNum() {
        return pz_num;
    }

    private void setPzNum(long pz_num) {
        this.pz_num = pz_num;
    }

    @Override
    public String toString() {
        return "pz_identity:" + this.pz_identity + "\n" + "pz_num:" + this.pz_num;
    }
}
