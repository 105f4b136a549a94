package com.ixlavik.lib.internal;

import com.google.gson.Gson;
import com.ixlavik.lib.request.RequestResult;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * 把请求的原始结果转为调用者要的对象: 响应体文本、解析出的对象或 {@link ServerError}
 */
public final class ResponseWrapper {

    public static final ServerError IO_ERROR = new ServerError(-100, "io error");
    public static final ServerError TIMEOUT_ERROR = new ServerError(-101, "timeout");

    private final RequestResult result;

    public ResponseWrapper(RequestResult result) {
        this.result = result;
    }

    public Object asObject(Class<?> clazz) {
        if (result.error != null) {
            return result.error instanceof SocketTimeoutException
                    || result.error instanceof org.apache.http.conn.ConnectTimeoutException ? TIMEOUT_ERROR : IO_ERROR;
        }
        if (result.statusCode < 200 || result.statusCode >= 300) {
            try {
                JSONObject json = new JSONObject(result.body);
                return new ServerError(json.optInt("err_code", result.statusCode), json.optString("err_detail"));
            } catch (Exception e) {
                return new ServerError(result.statusCode, result.body);
            }
        }
        if (clazz == null || clazz == String.class) {
            return result.body;
        }
        try {
            return new Gson().fromJson(result.body, clazz);
        } catch (Exception e) {
            return new ServerError(-1, "unexpected response: " + result.body);
        }
    }
}
