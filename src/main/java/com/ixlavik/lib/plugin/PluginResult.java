package com.ixlavik.lib.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 插件调用的结果: 状态, 文本消息, 以及原始消息对象 (字符串或 JsonObject)
 */
public class PluginResult {

    public enum Status {
        OK, ERROR, CANCEL, WAIT, CREATED_ORDER
    }

    public static final int MESSAGE_TYPE_STRING = 1;
    public static final int MESSAGE_TYPE_JSON = 2;

    private Status status;
    private String message;
    private Object rawMessage;
    private int messageType;

    public PluginResult() {
    }

    public PluginResult(Status status) {
        this.status = status;
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
        this.rawMessage = message;
        this.messageType = MESSAGE_TYPE_STRING;
    }

    public PluginResult(Status status, Object rawMessage) {
        this.status = status;
        this.rawMessage = rawMessage;
        this.message = rawMessage == null ? null : rawMessage.toString();
        this.messageType = rawMessage instanceof JsonObject ? MESSAGE_TYPE_JSON
                : rawMessage instanceof String ? MESSAGE_TYPE_STRING : 0;
    }

    /** 数据对象转为 OK 结果, 原始消息为它的 JsonObject */
    public static PluginResult from(Object bean) {
        return new PluginResult(Status.OK, new Gson().toJsonTree(bean).getAsJsonObject());
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(Object rawMessage) {
        this.rawMessage = rawMessage;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
