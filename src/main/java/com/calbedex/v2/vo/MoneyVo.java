package com.calbedex.v2.vo;

/**
 * 货币流水上报参数
 */
public class MoneyVo {
    public int AddOrReduce;
    public int AfterMoney;
    public int iMoney;
    public int iMoneyType;
    public int Reason;
    public int SubReason;
    public int Level;
    public String extStr1;
}
