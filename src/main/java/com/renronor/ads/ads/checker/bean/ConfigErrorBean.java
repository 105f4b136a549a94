/*
 * An ICacheBean for a configuration error; unlike CacheBean, getMsg returns the message alone with
 * no name prefix, and both fields start empty.
 */
package com.renronor.ads.ads.checker.bean;

public class ConfigErrorBean implements ICacheBean {

    private String cacheStatus="";
    private String msg="";

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public String getStatus() {
        return cacheStatus;
    }

    public ConfigErrorBean setCacheStatus(String cacheStatus) {
        this.cacheStatus = cacheStatus;
        return ConfigErrorBean.this;
    }

    public ConfigErrorBean setMsg(String msg) {
        this.msg = msg;
        return ConfigErrorBean.this;
    }
}
