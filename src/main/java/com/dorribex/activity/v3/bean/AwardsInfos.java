/*
 * Holds the result of a draw: a rid, the prize list, the prizes actually won in prizes_get, the
 * remaining count, a message and the unlimited-free flag. Fields are public, and getRid is the
 * only public accessor.
 */
package com.dorribex.activity.v3.bean;

import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.Placeholder;

import java.util.List;

public class AwardsInfos extends Placeholder {

    public int rid;
    public List<PrizesItem> prizes;
    public boolean allow_unlimit_free;
    public String msg;
    public int left_num;
    /**
     * Same shape as the prizes_get array that JoinEventCallback reads, where only the first
     * entry's pz_identity and pz_num are required for the join log.
     */
    public List<PrizesItem> prizes_get;

    private String getMsg() {
        return msg;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    public final int getRid() {
        return rid;
    }

    private void setRid(int rid) {
        this.rid = rid;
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

    private List<PrizesItem> getPrizes() {
        return prizes;
    }

    private void setPrizes(List<PrizesItem> prizes) {
        this.prizes = prizes;
    }

    private List<PrizesItem> getPrizesGet() {
        return prizes_get;
    }

    private void setPrizesGet(List<PrizesItem> prizes_get) {
        this.prizes_get = prizes_get;
    }

    @Override
    public String toString() {
        return new JsonMapper().toJson(this);
    }
}
