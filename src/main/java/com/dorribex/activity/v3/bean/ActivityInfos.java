/*
 * Holds the activity state sent back to the client: the available prizes, whether paying and
 * unlimited free plays are allowed, the remaining count, a message and the coin costs as
 * RichesItem entries. The fields are public and read directly. The accessors are private, except
 * getPrizes, which is public and final.
 */
package com.dorribex.activity.v3.bean;

import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.Placeholder;

import java.util.List;

public class ActivityInfos extends Placeholder {

    public List<PrizesItem> prizes;
    public boolean allow_pay;
    public String msg;
    public int left_num;
    public boolean allow_unlimit_free;
    /**
     * Typed as String, unlike the boolean allow_pay beside it, so callers compare text rather than
     * test a flag.
     */
    public String is_limit_pay;
    public List<RichesItem> pay_coins;

    private String getIsLimitPay() {
        return is_limit_pay;
    }

    private void setIsLimitPay(String is_limit_pay) {
        this.is_limit_pay = is_limit_pay;
    }

    private boolean getAllowUnlimitFree() {
        return allow_unlimit_free;
    }

    private void setAllowUnlimitFree(boolean allow_unlimit_free) {
        this.allow_unlimit_free = allow_unlimit_free;
    }

    private int getLeftNum() {
        return left_num;
    }

    private void setLeftNum(int left_num) {
        this.left_num = left_num;
    }

    private boolean getAllowPay() {
        return allow_pay;
    }

    private void setAllowPay(boolean allow_pay) {
        this.allow_pay = allow_pay;
    }

    private List<RichesItem> getPayCoins() {
        return pay_coins;
    }

    private void setPayCoins(List<RichesItem> pay_coins) {
        this.pay_coins = pay_coins;
    }

    private String getMsg() {
        return msg;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public final List<PrizesItem> getPrizes() {
        return prizes;
    }

    private void setPrizes(List<PrizesItem> prizes) {
        this.prizes = prizes;
    }

    @Override
    public String toString() {
        return new JsonMapper().toJson(this);
    }
}
