/*
 * Plugin contract for a charge frame: opening charge and redeem screens, purchasing products,
 * querying order, gift and payment information, showing an exit prompt, keeping charge status
 * flags and handing out string, color and drawable resources. Most operations return nothing and
 * take a PluginResultHandler, so their outcome reaches the caller only through that handler.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.lib.plugin.PluginResultHandler;

public interface ChargeFrameInterface extends PluginInterface {
	/**
	 * 判断是否已经生成对应的订单。
	 */
	public void isOwnProudct(String productId, String orderId, PluginResultHandler handler);

	/**
	 * @param context
	 */
	public void onApplicationCreate(Context context);

	/**
	 * 进入到充值界面。
	 */
	public void showChargeView(String productId, String extra, PluginResultHandler handler);

	/**
	 * 显示充值界面
	 */
	public void showChargeView(float amount, String productId, String partner_order_id, String extra,
			PluginResultHandler handler);

	/**
	 * 购买产品
	 * 
	 * @param activity
	 */
	public void purchaseProduct(Activity activity, String productId, PluginResultHandler handler);

	/**
	 * Overload that adds a quantity and an amount to the purchase.
	 */
	public void purchaseProduct(Activity activity, String productId, int quantity, float amount,
			PluginResultHandler handler);

	/**
	 * Overload with no Activity argument; it takes a partner order id, extra data and a cmd string
	 * instead.
	 */
	public void purchaseProduct(String productId, float amount, String partner_order_id, String extra, String cmd,
			PluginResultHandler handler);

	public void isSupportSms(String productId, PluginResultHandler handler);

	public void onChargePageFinished();

	/**
	 * 获取道具可赠送的道具信息
	 * 
	 * @param id
	 */
	public String getGivensForProduct(String id);

	/**
	 * 获取所有产品可赠送的道具信息
	 */
	public void getGivensListForProduct(PluginResultHandler handler);

	/**
	 * 退出事件
	 * 
	 * @param activity
	 */
	public void showExit(Activity activity, PluginResultHandler handler);

	/**
	 * isShowTips is an int rather than a boolean; implementations define which values it accepts.
	 */
	public void isAvailablePayment(Activity activity, int isShowTips, PluginResultHandler handler);

	/**
	 * 兑换
	 * 
	 * @param activity
	 */
	public void showRedeemView(Activity activity, PluginResultHandler handler);

	/**
	 * 兑换
	 * 
	 * @param activity
	 */
	public void getRedeemResult(Activity activity, String cmd, PluginResultHandler handler);

	/**
	 * Getter and setter for a stored charge-success flag.
	 */
	public boolean getCharegeSuccess();

	public void setCharegeSuccess(boolean success);
	
	/**
	 * A separate flag pair named for a one-time charge, kept apart from the success flag.
	 */
	public boolean getCharegeOnce();
	public void setCharegeOnce(boolean success);
	
	/**
	 * 当前activity
	 * 
	 * @param activity
	 */
	public void setCurrentActivity(Activity activity);

	/**
	 * Lifecycle hooks that take the Activity being resumed or paused.
	 */
	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void getPayInfo(Activity activity, PluginResultHandler handler);

	/**
	 * Two overloads: one scoped to a game currency id, one without it.
	 */
	public void getPredictPayment(String gameCurrencyId, PluginResultHandler handler);
	
	public void getPredictPayment(PluginResultHandler handler);

	/**
	 * Takes only the order id and returns nothing, with no handler to report back through.
	 */
	public void orderCreated(String orderId);

	/**
	 * Resource lookups keyed by a string name, returning text, a color int and a Drawable.
	 */
	public String getString(String str);

	public int getColor(String str);

	public Drawable getDrawable(String str);

	/**
	 * Sound state is offered both as an int status and as a boolean.
	 */
	public int getSoundStatus();

	public boolean isSoundEnabled();

	public boolean isOperaterVersion();
	
	//付款协议
	public void thirdpayAgreementSign(int payType, String callbackUrl, String extra,  PluginResultHandler handler);
	/**
	 * Each agreement operation takes a payType selecting the third-party payment; only signing
	 * takes a callback url and extra data.
	 */
	public void thirdpayAgreementQuery(int payType, PluginResultHandler handler);
	public void thirdpayAgreementunsign(int payType, PluginResultHandler handler);
	public void thirdpaySignAckVerify(int payType, String palnId, PluginResultHandler handler);


	/**
	 * Answers directly as a boolean, unlike the handler-based purchase calls above.
	 */
	public boolean isProductPurchased(String productName);
}
