package com.s1.lib.net;

import org.apache.http.Header;

import java.io.IOException;
import java.io.InputStream;

/**
 * 一次请求的结果：状态码、响应头、响应体，或超时/异常
 */
public final class NetResponse {
	public NetRequest request;
	public InputStream result;
	public int stateCode;
	public Header[] headers;
	public boolean timeout;
	public boolean error;
	public IOException ioException;

	public NetResponse(NetRequest request) {
		this.request = request;
	}

	public String getRequestLine() {
		return request == null ? "" : request.getUrl();
	}

	public Throwable getExceptionCause() {
		return ioException;
	}
}
