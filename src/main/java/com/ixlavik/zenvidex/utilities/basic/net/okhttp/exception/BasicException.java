package com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception;

/**
 * 网络请求的错误：code 为服务器返回的错误码或 HTTP 状态码（-200 网络连接失败，-10000 数据解析错误），
 * desc 为错误描述（HTTP 错误时为服务器返回的内容），data 为服务器返回的原始数据。
 * 也可由 Gson 从服务器的错误 JSON {code, desc, data} 解析得到。
 */
public class BasicException extends Exception {

    private Integer code;
    private String desc;
    private String data;

    public BasicException(int code, String desc, String data) {
        super(desc);
        this.code = code;
        this.desc = desc;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return desc;
    }
}
