package com.ixlavik.android.frame.bean;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.lib.bean.PaymentMethod;

/**
 * 充值中心的一种充值方式
 */
public class ChargeMethod {

    /** 支付方式id */
    public int identifier;
    public String name;
    public String discount;
    public float default_value;
    public float[] list_values;

    /** 对应支付方式的标志位, 未配置的为 0 */
    public long getFlag() {
        PaymentMethod method = PaymentPlugin.getInstance().getMethod(identifier);
        return method == null ? 0L : method.flag;
    }
}
