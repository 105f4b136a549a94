package com.ixlavik.lib.internal;

/**
 * 服务器返回实体的基类
 */
public class BaseEntity {
}
