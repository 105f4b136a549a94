package com.xiaomi.hy.mishare.platform;

import android.app.Activity;
import android.content.Intent;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.utils.PluginInvoker;
import com.xiaomi.hy.mishare.ShareCallback;
import com.xiaomi.hy.mishare.interfaces.IShareBase;
import com.xiaomi.hy.mishare.interfaces.OnShareListener;
import com.xiaomi.hy.mishare.model.ShareEntity;

import java.util.HashMap;

/**
 * 分享网页到 QQ 好友，经 SDK 的 QQ 插件发出；QQ 的结果回到分享界面的 onActivityResult 后交给插件。
 */
public class QQShareHandler implements IShareBase {

	private final Activity activity;
	private final int shareTo;
	private final int channel;

	public QQShareHandler(Activity activity) {
		this(activity, 0, ShareCallback.SHARE_QQ);
	}

	/** @param shareTo 0为QQ好友，1为QQ空间 */
	QQShareHandler(Activity activity, int shareTo, int channel) {
		this.activity = activity;
		this.shareTo = shareTo;
		this.channel = channel;
	}

	@Override
	public void share(ShareEntity shareEntity, final OnShareListener listener) {
		QQInterface qq = (QQInterface) PluginManager.getDefault(activity).findPlugin("qq");
		if (qq == null) {
			listener.onShare(channel, ShareCallback.SHARE_STATUS_ERROR);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("msg_type", 1);
		params.put("title", shareEntity.getTitle());
		params.put("summary", shareEntity.getContent());
		params.put("targetUrl", shareEntity.getUrl());
		params.put("imgUrl", shareEntity.getImgUrl());
		params.put("appName", String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
		params.put("share_to", shareTo);
		qq.sendQQShareMessage(activity, params, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				listener.onShare(channel, result.getStatus() == PluginResult.Status.OK ? ShareCallback.SHARE_STATUS_COMPLETE
						: result.getStatus() == PluginResult.Status.CANCEL ? ShareCallback.SHARE_STATUS_CANCEL
						: ShareCallback.SHARE_STATUS_FAILED);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginInvoker.invoke("qq", "onActivityResult", new Class[] { int.class, int.class, Intent.class },
				new Object[] { requestCode, resultCode, data });
	}
}
