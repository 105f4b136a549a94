package com.ixlavik.lib.transport;

/**
 * 请求所用的传输方式, 空时使用默认的 HttpClient
 */
public interface Transport {
}
