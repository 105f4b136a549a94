/*
 * Base class for service plugins: ServicePluginInterface methods that Plugin already provides are
 * forwarded to Plugin, and the rest are empty, so a subclass overrides only the services it
 * actually performs.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;

public abstract class AbstractServicePlugin extends Plugin implements
		ServicePluginInterface {

	/**
	 * These overrides only call super, satisfying ServicePluginInterface with Plugin's own
	 * behaviour.
	 */
	@Override
	public String getVersion() {
		return super.getVersion();
	}

	@Override
	public String getDescription() {
		return super.getDescription();
	}

	@Override
	public Object invoke(String methodName, Class<?>[] paramTypes,
			Object[] params) {
		return super.invoke(methodName, paramTypes, params);
	}

	@Override
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	@Override
	public void makeToast(CharSequence msg) {
		super.makeToast(msg);
	}

	@Override
	public void showLoadingBar(Activity activity) {
		super.showLoadingBar(activity);
	}

	@Override
	public void closeLoadingBar() {
		super.closeLoadingBar();
	}

	/**
	 * Analytics, downloads, payment records, game logs, push and listener registration below all
	 * do nothing by default, so such calls succeed silently unless a subclass overrides them.
	 */
	@Override
	public void adAnalysis(int enumType, String accountId) {

	}

	@Override
	public void adAnalysis(int enumType, String accountId, String parmas) {

	}

	@Override
	public void download(String url, String fileDesc, String fileName,
			int downloadId, String fileType, String dir) {

	}

	/**
	 * Same as the overload above plus an icon id; the two are independent, so overriding one
	 * leaves the other empty.
	 */
	@Override
	public void download(String url, String fileDesc, String fileName,
			int downloadId, String fileType, int iconId, String dir) {

	}

	@Override
	public void recordPayment(String orderId, String payMoney) {

	}

	@Override
	public void updateGameLog(String gameName, String gameSrvr,
			String gameRole, String sdkType) {

	}

	@Override
	public void push(int type, String serIp, String serPort, String proId,
			String sopProId) {

	}

	/**
	 * The listener is dropped, so it receives no download events by default.
	 */
	@Override
	public void registerDownloadListener(DownloadListener2 downListener) {

	}
	

}
