package com.calbedex.v2.vo;

/**
 * 道具购买流水上报参数
 */
public class ItemMoneyVo {
    public int iGoodsType;
    public int iGoodsId;
    public int Count;
    public int iMoney;
    public int Level;
    public int iMoneyType;
    public String extStr1;
}
