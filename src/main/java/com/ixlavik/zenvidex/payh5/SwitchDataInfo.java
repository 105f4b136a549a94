package com.ixlavik.zenvidex.payh5;

/**
 * 订单信息（创建订单返回的 data 解码后）：{"orderNo":..,"payInfo":{"deepLink":..}}
 */
public class SwitchDataInfo {

	private String orderNo;
	private PayInfo payInfo;

	public String getOrderNo() {
		return orderNo;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public static class PayInfo {
		private String deepLink;

		public String getDeepLink() {
			return deepLink;
		}
	}
}
