/*
 * Entry point of a sharing SDK. init builds one process-wide instance that holds the app id, key
 * and context, and share then opens MiShareActivity with a share entity, the allowed channels and
 * a callback id. The callback is not put into the Intent: CallModel.add stores it and returns a
 * long id, which travels in the Bundle under "_callbackId". init must run before getInstance or
 * share, and the constructor initialises StatReporter so that share can start a session and report
 * events.
 */
package com.xiaomi.hy.mishare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.hy.mishare.activity.MiShareActivity;
import com.xiaomi.hy.mishare.model.CallModel;
import com.xiaomi.hy.mishare.model.ShareEntity;
import com.xiaomi.hy.mishare.stat.StatReporter;
import com.xiaomi.hy.mishare.task.GameInfoTask;
import com.xiaomi.hy.mishare.utils.ResourceUtils;

public class HyShare {

	/**
	 * Volatile so that the double-checked locking in init publishes a fully built instance to
	 * other threads.
	 */
	private static volatile HyShare mInstance;
	private Context mContext;

	private String appid;
	private String appkey;

	private final String SHARE_URL = "http://game.example/wap/index.php";

	private HyShare(Context context, String appid, String appkey) {
		if (TextUtils.isEmpty(appid)) {
			throw new IllegalArgumentException("Please set up the value of the appid");
		}

		this.appid = appid;
		this.appkey = appkey;
		mContext = context;

		// Zero means the host defines no "game_info_url" string resource, so the game info URL is
		// left unset here.
		int gameInfoUrl = ResourceUtils.getStringId(context, "game_info_url");
		if (gameInfoUrl != 0) {
			GameInfoTask.setGameInfoUrl(context.getString(gameInfoUrl));
		}

		// 初始化特征事件
		StatReporter.init(mContext, appid);
	}

	/**
	 * HyShare SDK 初始化接口
	 * 
	 * @param context
	 *            上下文
	 * @param appid
	 *            游戏的 APPID(必传)
	 * @param appkey
	 *            游戏的 APPKEY(可不传)
	 */
	public static void init(Context context, String appid, String appkey) {
		// Only the first successful call builds the instance, and later calls return without using
		// their arguments. If the constructor throws for an empty appid, mInstance stays null and
		// a later call can try again.
		if (mInstance == null) {
			synchronized (HyShare.class) {
				if (mInstance == null) {
					mInstance = new HyShare(context, appid, appkey);
				}
			}
		}
	}

	public static HyShare getInstance() {
		if (mInstance == null) {
			throw new IllegalStateException("please HyWxWapPay.init() in application before use this method");
		}
		return mInstance;
	}

	/**
	 * 默认展示所有分享渠道
	 */
	public void share(Activity activity, ShareCallback callback) {
		// OR-ing the five flags into one bit mask selects every channel.
		share(activity, callback, ShareCallback.SHARE_WEIXIN_FRIEND | ShareCallback.SHARE_WEIXIN_CIRCLE | ShareCallback.SHARE_QQ | ShareCallback.SHARE_QZONE | ShareCallback.SHARE_SINA_WEIBO);
	}

	/**
	 * 自定义分享渠道
	 * 
	 * @Example ShareCallback.SHARE_WEIXIN_FRIEND | ShareCallback.SHARE_WEIXIN_CIRCLE
	 */
	public void share(Activity activity, ShareCallback callback, int type) {
		StatReporter.getInstance().startSession();
		StatReporter.getInstance().reportEventValue("20010", activity.getPackageName());

		// Title and content are string resources looked up by name in the context given to init,
		// not in the calling activity.
		ShareEntity shareEntity = new ShareEntity(mContext.getResources().getString(ResourceUtils.getStringId(mContext, "default_title")), mContext.getResources().getString(ResourceUtils.getStringId(mContext, "share_content")));
		shareEntity.setUrl(SHARE_URL);
		Bundle bundle = new Bundle();
		bundle.putParcelable("_shareEntity", shareEntity);
		bundle.putInt("_channel", type);
		bundle.putLong("_callbackId", CallModel.add(callback));

		Intent intent = new Intent(activity, MiShareActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
