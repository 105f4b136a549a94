package com.ixlavik.single.pack.entity;

/**
 * 支付结果
 */
public class PayResult {
    /** 结果码：0 成功，其余为失败或取消 */
    public int code;
    public String msg;
    /** 计费点 */
    public String identifier;
    public int methodId;
    public int methodType;
    public String orderId;
    public String extra;
    public long orderCreatedTime;

    public PayResult(int code, String msg, String identifier, int methodId, int methodType) {
        this.code = code;
        this.msg = msg;
        this.identifier = identifier;
        this.methodId = methodId;
        this.methodType = methodType;
    }

    public PayResult(int code, String msg, String identifier, int methodId, int methodType, String orderId) {
        this(code, msg, identifier, methodId, methodType);
        this.orderId = orderId;
    }

    public PayResult(int code, String msg, String identifier, int methodId, int methodType, String orderId,
            String extra, long orderCreatedTime) {
        this(code, msg, identifier, methodId, methodType, orderId);
        this.extra = extra;
        this.orderCreatedTime = orderCreatedTime;
    }

    @Override
    public String toString() {
        return "PayResult[code=" + code + ", msg=" + msg + ", identifier=" + identifier + ", orderId=" + orderId + "]";
    }
}
