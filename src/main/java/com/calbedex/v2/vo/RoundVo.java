package com.calbedex.v2.vo;

/**
 * 单局结束流水上报参数
 */
public class RoundVo {
    public int BattleID;
    public int BattleType;
    public int RoundScore;
    public int RoundTime;
    public int Result;
    public int Rank;
    public int Gold;
    public String extStr1;
}
