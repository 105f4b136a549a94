/*
 * Pairs an id with an amount, as used for the coin costs in ActivityInfos.pay_coins; toString
 * gives two lines, for example id:abc then num:5.
 */
package com.dorribex.activity.v3.bean;

import com.sdk.lib.internal.Placeholder;

public class RichesItem extends Placeholder {

    public String id;
    public long num;

    private String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    private long getNum() {
        return num;
    }

    private void setNum(long num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return "id:" + this.id + "\n" + "num:" + this.num;
    }
}
