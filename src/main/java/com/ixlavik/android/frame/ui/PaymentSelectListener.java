package com.ixlavik.android.frame.ui;

/**
 * 充值中心选择充值方式的回调
 */
public interface PaymentSelectListener {
    void onPaymentSelected(int methodId, float price);

    void onCancel();
}
