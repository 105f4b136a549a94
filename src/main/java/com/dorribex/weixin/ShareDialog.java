package com.dorribex.weixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sdk.lib.internal.ResourceHost;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 选择分享到微信好友或朋友圈，再按服务器模板分享
 */
final class ShareDialog {
	final WeixinPlugin plugin;
	final Activity activity;
	final ResourceHost resources;
	final PluginResultHandler handler;

	ShareDialog(WeixinPlugin plugin, Activity activity, ResourceHost resources, PluginResultHandler handler) {
		this.plugin = plugin;
		this.activity = activity;
		this.resources = resources;
		this.handler = handler;
	}

	void show() {
		String[] items = { resources.getString("weixin_share_to_friends"),
				resources.getString("weixin_share_to_timeline") };
		new AlertDialog.Builder(activity).setTitle(resources.getString("weixin_share_title"))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 分享类型：1为朋友圈，2为好友
						plugin.sendSnsWeixinMessage(handler, which == 0 ? 2 : 1);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
					}
				}).show();
	}
}
