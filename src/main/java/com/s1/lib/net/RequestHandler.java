package com.s1.lib.net;

/**
 * 请求的附加处理者（由请求构造方提供）
 */
public interface RequestHandler {
}
