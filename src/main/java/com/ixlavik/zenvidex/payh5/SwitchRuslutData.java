package com.ixlavik.zenvidex.payh5;

/**
 * 创建订单的返回：{"result":{"data":"base64 的订单信息"}}
 */
public class SwitchRuslutData {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String data;

		public String getData() {
			return data;
		}

		@Override
		public String toString() {
			return "Result{data='" + data + "'}";
		}
	}
}
