package com.xiaomi.hy.dj.purchase;

/**
 * 可重复购买的计费：小米后台的计费代码与游戏（CP）的订单号
 */
public class RepeatPurchase {
    private String chargeCode;
    private String cpOrderId;

    public String getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
