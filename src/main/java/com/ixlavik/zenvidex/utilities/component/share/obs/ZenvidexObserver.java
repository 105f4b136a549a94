package com.ixlavik.zenvidex.utilities.component.share.obs;

/**
 * 用户监听渠道各种状态
 */
public abstract class ZenvidexObserver {

}
