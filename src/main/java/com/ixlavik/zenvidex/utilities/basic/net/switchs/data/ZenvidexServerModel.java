package com.ixlavik.zenvidex.utilities.basic.net.switchs.data;

/**
 * 一个服务器的各环境地址，status 为当前环境：0 正式服，1 沙箱服，2 测试服，3 开发服
 */
public class ZenvidexServerModel {

    private String serverId;

    private int status;

    private String officialUrl;

    private String sandboxUrl;

    private String testUrl;

    private String devUrl;

    public String getServerId() {
        return serverId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public String getSandboxUrl() {
        return sandboxUrl;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public String getDevUrl() {
        return devUrl;
    }
}
