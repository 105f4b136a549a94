package com.s1.lib.plugin;

import java.util.Map;

import org.json.JSONObject;

/**
 * 插件调用结果：状态 + 消息（原始对象与其字符串形式）
 */
public class PluginResult {

	public enum Status {
		OK, ERROR, CANCEL
	}

	private final Status status;
	private final Object message;
	private int messageType;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, Object message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * 字符串形式的消息；Map 转成 JSON 文本
	 */
	public String getMessage() {
		if (message == null || message instanceof String) {
			return (String) message;
		}
		if (message instanceof Map) {
			return new JSONObject((Map<?, ?>) message).toString();
		}
		return message.toString();
	}

	public Object getRawMessage() {
		return message;
	}

	public int getMessageType() {
		return messageType;
	}

	@Override
	public String toString() {
		return "PluginResult[" + status + ", " + getMessage() + "]";
	}
}
