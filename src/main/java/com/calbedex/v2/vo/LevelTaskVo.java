package com.calbedex.v2.vo;

/**
 * 关卡任务流水上报参数（调用方未传任何字段）
 */
public class LevelTaskVo {
}
