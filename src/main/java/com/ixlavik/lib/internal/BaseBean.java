package com.ixlavik.lib.internal;

/**
 * 数据对象的基类
 */
public class BaseBean {
}
