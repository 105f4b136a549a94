package com.calbedex.v2.vo;

/**
 * 角色经验流水上报参数
 */
public class PlayerExpVo {
    public int ExpChange;
    public int BeforeLevel;
    public int AfterLevel;
    public int Time;
    public int Reason;
    public int SubReason;
    public String extStr1;
}
