package com.dorribex.weixin;

import android.graphics.Bitmap;

import com.dorribex.weixin.bean.WeChatTemplate;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StreamUtil;
import com.s1.lib.utils.ThreadManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 从服务器获取微信分享模板（分享模板、红包模板、按标识取的模板），并把模板图片下载到本地：
 * imagePath 为原图，thumbPath 为缩略图。结果在主线程回调。
 */
public final class WeixinShareManager {

	private static final String LOG_TAG = "WeixinShareManager";

	/** 不附加设备标识 */
	private static final int FLAGS = 16777216;

	private static final int THUMB_SIZE = 150;

	private static final int THUMB_MAX_BYTES = 32 * 1024;

	public static String imagePath;

	public static String thumbPath;

	private static WeixinShareManager instance;

	private WeixinShareManager() {
	}

	public static synchronized WeixinShareManager getInstance() {
		if (instance == null) {
			instance = new WeixinShareManager();
		}
		return instance;
	}

	/**
	 * 分享模板，OK 时消息为 {"result":{"wt_friends":{...},"wt_session":{...}}}
	 * @param type 1为朋友圈，其余为好友会话
	 */
	public void fetchTemplate(int type, PluginResultHandler handler) {
		HttpClient2.request("GET", "sns/wechat_template", baseParams(), FLAGS, null,
				new TemplateCallback(type, handler));
	}

	/**
	 * 红包分享模板，应答同 {@link #fetchTemplate}
	 * @param scene 1为朋友圈，其余为好友会话
	 */
	public void fetchRedPacket(int scene, int type, PluginResultHandler handler) {
		HashMap<String, Object> params = baseParams();
		params.put("scene", scene);
		params.put("type", type);
		HttpClient2.request("GET", "sns/wechat_redbag", params, FLAGS, null, new TemplateCallback(scene, handler));
	}

	/**
	 * 按模板标识取分享模板，OK 时原始消息为 WeChatTemplate.Msg，其 img_url 已是本地图片路径
	 */
	public void fetchTemplateByUrl(int type, final String templetType, final PluginResultHandler handler) {
		HashMap<String, Object> params = baseParams();
		params.put("from", "WECHAT");
		HttpClient2.request("GET", "SnsShare/tpl_config", params, FLAGS, WeChatTemplate.class, new ServerCallback() {
			@Override
			public void onSuccess(Object ret) {
				final WeChatTemplate.Msg msg = ((WeChatTemplate) ret).find(templetType);
				if (msg == null) {
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
							"templet not found: " + templetType));
					return;
				}
				download(msg.img_url, new Runnable() {
					@Override
					public void run() {
						msg.img_url = imagePath;
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, msg));
					}
				}, handler);
			}

			@Override
			public void onFail(ServerError error) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
			}
		});
	}

	private static HashMap<String, Object> baseParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		params.put("v", "2");
		return params;
	}

	/** 在网络线程下载图片，保存后在主线程执行 done；失败时回调 ERROR */
	private static void download(final String url, final Runnable done, final PluginResultHandler handler) {
		HttpClient2.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				boolean saved = saveImages(url);
				ThreadManager.getHandler().post(saved ? done : new Runnable() {
					@Override
					public void run() {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
								"share image not loaded: " + url));
					}
				});
			}
		});
	}

	private static boolean saveImages(String url) {
		Object image = HttpClient2.loadBitmap(url);
		if (!(image instanceof Bitmap)) {
			LogUtil.e(LOG_TAG, "load image failed: " + url);
			return false;
		}
		Bitmap bitmap = (Bitmap) image;
		File dir = RemoteConfig.getInstance().getContext().getCacheDir();
		try {
			File thumb = new File(dir, "weixin_share_thumb.jpg");
			StreamUtil.writeBytes(thumb, ImageCompressor.compress(BitmapUtil.toBytes(
					Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true), THUMB_MAX_BYTES));
			File full = new File(dir, "weixin_share_image.jpg");
			StreamUtil.writeBytes(full, BitmapUtil.toBytes(bitmap, true));
			thumbPath = thumb.getPath();
			imagePath = full.getPath();
			return true;
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "save image failed: " + e);
			return false;
		}
	}

	/** 模板应答：下载所用场景（wt_friends / wt_session）的图片后回调原应答 */
	private static final class TemplateCallback implements ServerCallback {
		final int type;
		final PluginResultHandler handler;

		TemplateCallback(int type, PluginResultHandler handler) {
			this.type = type;
			this.handler = handler;
		}

		@Override
		public void onSuccess(final Object ret) {
			String url;
			try {
				JSONObject result = new JSONObject(String.valueOf(ret)).getJSONObject("result");
				url = result.getJSONObject(type == 1 ? "wt_friends" : "wt_session").getString("img_url");
			} catch (Exception e) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(ret)));
				return;
			}
			download(url, new Runnable() {
				@Override
				public void run() {
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, String.valueOf(ret)));
				}
			}, handler);
		}

		@Override
		public void onFail(ServerError error) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
		}
	}
}
