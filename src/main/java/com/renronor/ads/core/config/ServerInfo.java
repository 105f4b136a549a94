/*
 * Read-only copy of the server details from a parsed aggregation config: user type, bid id, config
 * id and package name.
 */
package com.renronor.ads.core.config;

import com.renronor.ads.core.bean.AggregationConfigParser;

/**
 * 服务端info
 */
public class ServerInfo {

    //用户类型
    private int userType;
    //请求唯一标识
    private String bidId;
    //配置标识
    private String configId;
    //应用包名
    private String packageName;

    /**
     * Package-private, so only config-package code builds it; the fields are copied once and have
     * no setters.
     */
    ServerInfo(AggregationConfigParser.ServerInfo serverInfo) {
        this.userType = serverInfo.userType;
        this.bidId = serverInfo.bidId;
        this.configId = serverInfo.configId;
        this.packageName = serverInfo.packageName;
    }

    public int getUserType() {
        return userType;
    }

    public String getBidId() {
        return bidId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getPackageName() {
        return packageName;
    }

}
