package com.dorribex.weixin;

import android.content.Context;
import android.widget.Toast;

/**
 * 获取分享模板失败时的提示
 */
final class LoadingBarHelper {

	private LoadingBarHelper() {
	}

	static void showError(Context context) {
		Toast.makeText(context, WeixinPlugin.resourceManager.getString("weixin_share_status_failure"),
				Toast.LENGTH_SHORT).show();
	}
}
