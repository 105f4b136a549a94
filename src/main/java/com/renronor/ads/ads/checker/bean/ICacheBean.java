/*
 * Common status and message view that CacheBean and ConfigErrorBean both implement.
 */
package com.renronor.ads.ads.checker.bean;

public interface ICacheBean {

    String getMsg();
    String getStatus();

}
