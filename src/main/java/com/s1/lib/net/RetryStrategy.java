package com.s1.lib.net;

/**
 * 请求失败后的重试策略
 */
public interface RetryStrategy {

	int getMaxRetries();

	boolean shouldRetry(NetResponse response);
}
