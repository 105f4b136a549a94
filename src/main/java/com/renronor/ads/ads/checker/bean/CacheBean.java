/*
 * Describes one third-party cache entry through ICacheBean: a status string plus a message that
 * getMsg prefixes with the third-party name; setters return the same instance for chaining.
 */
package com.renronor.ads.ads.checker.bean;

public class CacheBean implements ICacheBean {
    private String thirdName = "";
    private String thirdId = "";
    private String cacheStatus ="";
    private String msg ="";

    @Override
    public String getMsg() {
        // With thirdName "A" and msg "ok" this gives "A  ok"; a field set to null shows as the
        // text "null".
        return thirdName+"  "+msg;
    }

    @Override
    public String getStatus() {
        return cacheStatus;
    }

    /**
     * thirdId appears in neither getMsg nor getStatus; only this getter exposes it.
     */
    public String getThirdId() {
        return thirdId;
    }

    public CacheBean setCacheStatus(String cacheStatus) {
        this.cacheStatus = cacheStatus;
        return CacheBean.this;
    }

    public CacheBean setMsg(String msg) {
        this.msg = msg;
        return CacheBean.this;
    }

    public CacheBean setThirdId(String thirdId) {
        this.thirdId = thirdId;
        return CacheBean.this;
    }

    public CacheBean setThirdName(String thirdName) {
        this.thirdName = thirdName;
        return CacheBean.this;
    }
}
