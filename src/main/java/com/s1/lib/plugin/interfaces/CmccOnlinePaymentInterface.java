/*
 * Extends the payment contract with channel, activation and login-state queries, an init step
 * taking a channel id, and an exit prompt.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

public interface CmccOnlinePaymentInterface extends PaymentInterface {
	
	public String getCmccChannel();
	public boolean getActivateFlag(String productId);	
	public boolean isCmOnlineLoginSuccess();	
	
	public void init(Activity activity, String channelId);
	
	/**
	 * In an interface the final modifiers are not part of the signature, so implementations need
	 * not repeat them.
	 */
	public void showExit(final Activity activity, final PluginResultHandler handler);
}
