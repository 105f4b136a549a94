/*
 * Read-only copy of the aggregation layer's shared settings, taken field by field from a parsed
 * AggregationConfigParser.GlobalConfig and exposed through getters. Only code in this package can
 * build one, and building it records the local time of the copy.
 */
package com.renronor.ads.core.config;

import com.renronor.ads.core.bean.AggregationConfigParser;

/**
 * 聚合层级配置表的一些可公用参数
 */
@SuppressWarnings("WeakerAccess")
public class GlobalConfig {
    // 该字段为 Game-platform-block 三级结构的唯一标识。
    private String appKey;
    // 用于广告播放过程中的网络类型判定，1为非wifi (2G/3G/4G及其他) 0为Wifi网络。
    private int supportNetworkType;
    /**
     * These -1 defaults never survive, since the only constructor overwrites lifeCycle, timeStamp
     * and interval with the parsed values.
     */
    private long lifeCycle = -1;
    private long timeStamp = -1;
    private long interval = -1;
    // 自定义属性,非配置文件中的字段值,默认为配置文件的读取时间
    private long lastModifiedTime = -1;

    //是否加载ui
    private boolean isShowView;
    //ui延迟
    private long viewDelay;
    private boolean isUseTemplate;
    //模板展示时间
    private int templateShowTime;
    private String templateUrl;
    private String icon;
    private String appName;
    private String appDesc;

    /**
     * Package-private, so only classes in com.renronor.ads.core.config can create one; glbConfig
     * must be non-null because its fields are read directly.
     */
    GlobalConfig(AggregationConfigParser.GlobalConfig glbConfig) {
        this.appKey = glbConfig.appKey;
        this.supportNetworkType = glbConfig.supportNetworkType;
        this.lifeCycle = glbConfig.lifeCycle;
        this.timeStamp = glbConfig.timeStamp;
        this.interval = glbConfig.interval;


        this.isShowView = glbConfig.isShowView;
        this.viewDelay = glbConfig.viewDelay;
        this.isUseTemplate = glbConfig.isUseTemplate;

        this.templateShowTime = glbConfig.templateShowTime;
        this.templateUrl = glbConfig.templateUrl;
        this.icon = glbConfig.icon;
        this.appName = glbConfig.appName;
        this.appDesc = glbConfig.appDesc;
        // Taken from the local clock in ms when the copy is made, not from the parsed config.
        lastModifiedTime = System.currentTimeMillis();
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Creation time of this object in ms; comparing it with the current time gives the age of the
     * copy.
     */
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public long getLifeCycle() {
        return lifeCycle;
    }

    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public int getTemplateShowTime() {
        return templateShowTime;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getViewDelay() {
        return viewDelay;
    }

    public boolean isShowView() {
        return isShowView;
    }

    public boolean isUseTemplate() {
        return isUseTemplate;
    }
}
