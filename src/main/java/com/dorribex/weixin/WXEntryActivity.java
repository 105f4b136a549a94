package com.dorribex.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信返回的结果。微信按 "<包名>.wxapi.WXEntryActivity" 启动它，清单中以该名称的 activity-alias 指向本类。
 * 授权结果交给 OauthClient，分享与小程序的结果交给 WeixinPlugin.onShareResult。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String LOG_TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, RemoteConfig.getInstance(this).getString("weixin_app_id"));
		if (!api.handleIntent(intent, this)) {
			LogUtil.e(LOG_TAG, "intent not from weixin");
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d(LOG_TAG, "onResp type:" + resp.getType() + ", errCode:" + resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			OauthClient.getInstance().onResp((SendAuth.Resp) resp);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String message = resp instanceof WXLaunchMiniProgram.Resp
					? ((WXLaunchMiniProgram.Resp) resp).extMsg : resp.transaction;
			WeixinPlugin.onShareResult(this, new PluginResult(PluginResult.Status.OK, message));
		} else {
			String error = TextUtils.isEmpty(resp.errStr) ? "errCode:" + resp.errCode : resp.errStr;
			WeixinPlugin.onShareResult(this, new PluginResult(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
					? PluginResult.Status.CANCEL : PluginResult.Status.ERROR, error));
		}
		finish();
	}
}
