package com.xiaomi.hy.mishare.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.xiaomi.hy.mishare.ShareCallback;
import com.xiaomi.hy.mishare.interfaces.IShareBase;
import com.xiaomi.hy.mishare.interfaces.OnShareListener;
import com.xiaomi.hy.mishare.model.ShareEntity;
import com.xiaomi.hy.mishare.task.BitmapLoadTask;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 分享网页到微信好友（scene 1）或朋友圈（scene 2），经 SDK 的微信插件发出；
 * 有图片地址时先下载图片作缩略图。结果为微信返回的分享结果。
 */
public class WeixinShareHandler implements IShareBase {

	private static final int THUMB_SIZE = 150;

	private final Activity activity;
	private final int scene;

	public WeixinShareHandler(Activity activity, int scene) {
		this.activity = activity;
		this.scene = scene;
	}

	@Override
	public void share(final ShareEntity shareEntity, final OnShareListener listener) {
		final int channel = scene == 1 ? ShareCallback.SHARE_WEIXIN_FRIEND : ShareCallback.SHARE_WEIXIN_CIRCLE;
		if (TextUtils.isEmpty(shareEntity.getImgUrl())) {
			send(shareEntity, null, channel, listener);
			return;
		}
		new BitmapLoadTask(shareEntity.getImgUrl(), new BitmapLoadTask.BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
						.compress(Bitmap.CompressFormat.JPEG, 90, out);
				send(shareEntity, out.toByteArray(), channel, listener);
			}

			@Override
			public void onLoadFailed(Exception e) {
				send(shareEntity, null, channel, listener);
			}
		}).execute();
	}

	private void send(ShareEntity shareEntity, byte[] thumb, final int channel, final OnShareListener listener) {
		WeixinInterface weixin = (WeixinInterface) PluginManager.getDefault(activity).findPlugin("weixin");
		if (weixin == null) {
			listener.onShare(channel, ShareCallback.SHARE_STATUS_ERROR);
			return;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("msg_type", 3);
		// 微信插件的分享类型：1为朋友圈，2为好友
		data.put("share_type", scene == 1 ? 2 : 1);
		data.put("title", shareEntity.getTitle());
		data.put("desc", shareEntity.getContent());
		data.put("web_url", shareEntity.getUrl());
		data.put("imageBYTE", thumb);
		weixin.sendWeixinMessage(data, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				listener.onShare(channel, result.getStatus() == PluginResult.Status.OK ? ShareCallback.SHARE_STATUS_COMPLETE
						: result.getStatus() == PluginResult.Status.CANCEL ? ShareCallback.SHARE_STATUS_CANCEL
						: ShareCallback.SHARE_STATUS_FAILED);
			}
		});
	}
}
