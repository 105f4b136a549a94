package com.renronor.ads.platform.core;

/**
 * 系统返回按键处理接口
 */
public interface IBackPressed {
    /** 系统返回键的回调 */
    boolean onBackPressed();
}
