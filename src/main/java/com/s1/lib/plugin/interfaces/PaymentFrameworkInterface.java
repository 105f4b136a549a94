package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface PaymentFrameworkInterface extends PluginInterface {
	/**
	 * 购买产品
	 * 
	 * @param activity
	 * @param protInfo
	 * @param protId
	 * @param protName
	 * @param handler
	 */
	public void purchaseProduct(Activity activity, String protInfo, String protId, String protName, PluginResultHandler handler);

	/**
	 * 判断是否购买了指定的产品
	 * 
	 * @param productName
	 */
	public boolean isProductPurchased(String productName);

	

	/**
	 * 查看支付明细
	 */
	public float getTotalPaidAmount();

	/**
	 * 兑换界面
	 * @param activity
	 */
	public void showRedeemView(Activity activity, PluginResultHandler handler);

	/**
	 * 获取能赠送多少送什么
	 * @param id
	 */
	public String getGivensForProduct(String id);

	/**
	 * 获取能赠送多少送什么
	 * @param handler
	 */
	public void getGivensListForProduct(PluginResultHandler handler);

	/**
	 *
	 * @return 返回计费点配置信息
     */
	public Map<String, Object>  getPayConfig(int request_type);

	/**
	 * 当用户登录完成后调用此函数
	 */
	public void onUserLoggedIn();
}
