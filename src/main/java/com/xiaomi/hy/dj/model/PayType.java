package com.xiaomi.hy.dj.model;

/**
 * 支付方式
 */
public enum PayType {
    ALI("ALIPAY"), ALICON("ALICONTRACT");

    private final String name;

    PayType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
