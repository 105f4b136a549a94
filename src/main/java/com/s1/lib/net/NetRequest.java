package com.s1.lib.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 基于 Apache HttpClient 的请求：子类给出 HTTP 请求，本类执行（按重试策略重试）并包装结果
 */
public abstract class NetRequest {
	private HttpUriRequest httpRequest;
	private RetryStrategy retryStrategy;

	/** 构造要发送的 HTTP 请求 */
	protected abstract HttpUriRequest createHttpRequest(HttpClient client);

	public abstract String getUrl();

	protected long getTimeout() {
		return 15000L;
	}

	public void setRetryStrategy(RetryStrategy strategy) {
		this.retryStrategy = strategy;
	}

	/** 最近一次发送的 HTTP 请求 */
	public HttpUriRequest getHttpRequest() {
		return httpRequest;
	}

	public NetResponse execute(HttpClient client) {
		int retries = retryStrategy == null ? 0 : retryStrategy.getMaxRetries();
		NetResponse response = executeOnce(client);
		while (retries-- > 0 && retryStrategy.shouldRetry(response)) {
			response = executeOnce(client);
		}
		return response;
	}

	private NetResponse executeOnce(HttpClient client) {
		NetResponse response = new NetResponse(this);
		httpRequest = createHttpRequest(client);
		HttpParams params = httpRequest.getParams();
		int timeout = (int) getTimeout();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			response.stateCode = httpResponse.getStatusLine().getStatusCode();
			response.headers = httpResponse.getAllHeaders();
			byte[] body = httpResponse.getEntity() == null ? new byte[0]
					: EntityUtils.toByteArray(httpResponse.getEntity());
			response.result = new ByteArrayInputStream(body);
		} catch (SocketTimeoutException e) {
			response.timeout = true;
			response.ioException = e;
		} catch (ConnectTimeoutException e) {
			response.timeout = true;
			response.ioException = e;
		} catch (IOException e) {
			response.error = true;
			response.ioException = e;
		}
		if (response.result == null) {
			response.result = new ByteArrayInputStream(new byte[0]);
		}
		return response;
	}
}
