package com.calbedex.v2.vo;

/**
 * sns 消息流水上报参数
 */
public class SnsVo {
    public int RecNum;
    public int Count;
    public int SNSType;
    public int SNSSubType;
    public String extStr1;
}
