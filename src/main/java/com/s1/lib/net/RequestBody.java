package com.s1.lib.net;

/**
 * 直接作为请求体发送的内容
 */
public final class RequestBody {
	public final String contentType;
	public final byte[] content;

	public RequestBody(String contentType, byte[] content) {
		this.contentType = contentType;
		this.content = content;
	}
}
