package com.calbedex.v2.vo;

/**
 * 道具流水上报参数
 */
public class ItemVo {
    public int iGoodsType;
    public int iGoodsId;
    public int AfterCount;
    public int Count;
    public int Reason;
    public int SubReason;
    public int AddOrReduce;
    public String extStr1;
}
