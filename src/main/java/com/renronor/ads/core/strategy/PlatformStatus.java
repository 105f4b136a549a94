package com.renronor.ads.core.strategy;

/**
 * 广告平台的状态通知：11 加载成功，12 加载失败，20 展示，21 展示失败，22 关闭（完成），23 提前关闭，30 点击，40 解锁
 */
public class PlatformStatus {

    private String blockId;
    private final int status;
    private final String platformId;
    private int errorCode;
    private String errorMsg;

    public PlatformStatus(int status, String platformId) {
        this.status = status;
        this.platformId = platformId;
    }

    public PlatformStatus(String blockId, int status, String platformId) {
        this(status, platformId);
        this.blockId = blockId;
    }

    public PlatformStatus(String blockId, int status, String platformId, int errorCode, String errorMsg) {
        this(blockId, status, platformId);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getStatus() {
        return status;
    }

    public String getPlatformId() {
        return platformId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "PlatformStatus{blockId='" + blockId + "', status=" + status + ", platformId='" + platformId + "'}";
    }
}
