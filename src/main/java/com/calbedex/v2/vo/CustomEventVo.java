package com.calbedex.v2.vo;

/**
 * 自定义事件上报参数，isSDK 为 true 时为 SDK 专属自定义事件
 */
public class CustomEventVo {
    public String EventId;
    public String EventParam;
    public String EventParamValue;
    public String extStr1;
    public boolean isSDK;

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public void setEventParam(String eventParam) {
        EventParam = eventParam;
    }

    public void setEventParamValue(String eventParamValue) {
        EventParamValue = eventParamValue;
    }

    public void setExtStr1(String extStr1) {
        this.extStr1 = extStr1;
    }

    public void setSDK(boolean isSDK) {
        this.isSDK = isSDK;
    }
}
