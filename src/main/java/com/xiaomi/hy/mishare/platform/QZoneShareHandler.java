package com.xiaomi.hy.mishare.platform;

import android.app.Activity;

import com.xiaomi.hy.mishare.ShareCallback;

/**
 * 分享网页到 QQ 空间（QQ 插件的 share_to 1）
 */
public class QZoneShareHandler extends QQShareHandler {

	public QZoneShareHandler(Activity activity) {
		super(activity, 1, ShareCallback.SHARE_QZONE);
	}
}
