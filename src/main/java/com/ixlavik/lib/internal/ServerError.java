package com.ixlavik.lib.internal;

/**
 * 服务器或网络返回的错误
 */
public class ServerError {

    public int err_code;
    public String err_detail;

    public ServerError() {
    }

    public ServerError(int code, String detail) {
        this.err_code = code;
        this.err_detail = detail;
    }

    @Override
    public String toString() {
        return "{\"err_code\":" + err_code + ",\"err_detail\":\"" + err_detail + "\"}";
    }
}
