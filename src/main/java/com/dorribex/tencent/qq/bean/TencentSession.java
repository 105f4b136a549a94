package com.dorribex.tencent.qq.bean;

import com.dorribex.activity.v3.bean.TencentUser;

/**
 * QQ 登录返回的会话（TencentUser 的字段），加上取得的时间；toString 为 JSON，缓存后可读回
 */
public class TencentSession extends TencentUser {

    public long gotTime;
}
