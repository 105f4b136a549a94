package com.xiaomi.hy.mishare.platform;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.xiaomi.hy.mishare.interfaces.IShareBase;
import com.xiaomi.hy.mishare.interfaces.OnShareListener;
import com.xiaomi.hy.mishare.model.ShareEntity;

/**
 * 分享到新浪微博：文字为标题、内容和链接；微博的结果以新 Intent 回到分享界面，由 handleIntent 交回。
 */
public class WeiboShareHandler implements IShareBase {

	private final Activity activity;
	private final IWeiboShareAPI weiboApi;

	public WeiboShareHandler(Activity activity) {
		this.activity = activity;
		this.weiboApi = WeiboShareSDK.createWeiboAPI(activity);
	}

	@Override
	public void share(ShareEntity shareEntity, OnShareListener listener) {
		String text = shareEntity.getTitle() + " " + shareEntity.getContent() + " " + shareEntity.getUrl();
		weiboApi.sendRequest(activity, "mishare" + System.currentTimeMillis(), text);
	}

	public void handleIntent(Intent intent, IWeiboHandler.Response response) {
		weiboApi.handleWeiboResponse(intent, response);
	}
}
