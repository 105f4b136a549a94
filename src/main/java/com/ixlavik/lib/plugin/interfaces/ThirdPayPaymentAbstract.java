package com.ixlavik.lib.plugin.interfaces;

import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 支持签约代扣的第三方支付插件
 */
public abstract class ThirdPayPaymentAbstract extends AbstractPaymentPlugin {

    public abstract void thirdPayAgreementQuery(PluginResultHandler handler);

    public abstract void thirdPayAgreementSign(String phone, String loginId, PluginResultHandler handler);

    public abstract void thirdPaySignAckVerify(String ackNo, PluginResultHandler handler);

    public abstract void thirdPayAgreementunsign(PluginResultHandler handler);
}
