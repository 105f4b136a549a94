/*
 * Shows a grid of share channels, hands the chosen one to a platform handler and reports the
 * outcome to a caller-registered ShareCallback before closing. onCreate looks the callback up in
 * CallModel by the id in the launching intent, then fills shareEntity's URL, title and image from
 * game info, either cached in the "data" preferences or fetched by GameInfoTask. The grid gets its
 * adapter and click listener only when onGameInfoLoaded runs. Results come back through onShare,
 * onActivityResult (QQ, QQ zone) and onNewIntent/onResponse (Weibo), and each one is delivered
 * through finishWithResult.
 */
package com.xiaomi.hy.mishare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.xiaomi.hy.mishare.ShareCallback;
import com.xiaomi.hy.mishare.adapter.ChannelAdapter;
import com.xiaomi.hy.mishare.interfaces.OnShareListener;
import com.xiaomi.hy.mishare.model.CallModel;
import com.xiaomi.hy.mishare.model.ChannelEntity;
import com.xiaomi.hy.mishare.model.ShareEntity;
import com.xiaomi.hy.mishare.platform.QQShareHandler;
import com.xiaomi.hy.mishare.platform.QZoneShareHandler;
import com.xiaomi.hy.mishare.platform.WeiboShareHandler;
import com.xiaomi.hy.mishare.platform.WeixinShareHandler;
import com.xiaomi.hy.mishare.stat.StatReporter;
import com.xiaomi.hy.mishare.task.GameInfoTask;
import com.xiaomi.hy.mishare.utils.ResourceUtils;
import com.xiaomi.hy.mishare.utils.ShareUtils;

import java.util.HashMap;

public class MiShareActivity extends Activity implements AdapterView.OnItemClickListener, IWeiboHandler.Response, OnShareListener {

	private ShareEntity shareEntity;
	private GridView gridView;
	private ChannelAdapter adapter;
	private int channel;
	/**
	 * Key into CallModel, used both for the lookup in onCreate and for removal in
	 * finishWithResult; -1 when the intent carries no id.
	 */
	private long callbackId = -1;

	private Activity activity = this;
	private SharedPreferences prefs;

	/**
	 * The Weibo, QQ and QQ zone handlers are kept because their results arrive later through
	 * onNewIntent or onActivityResult; each is null until its grid item is clicked.
	 */
	private WeiboShareHandler weiboShare;
	private QQShareHandler qqShare;
	private QZoneShareHandler qzoneShare;
	private ProgressDialog progressDialog;

	private String gameId;
	private String displayName;
	private String cornerIcon;

	private final static String MODIFY_TIME_KEY = "modify_time";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
	 */
	private final static long CACHE_DURATION = 24 * 60 * 60 * 1000;
	private ShareCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(MiShareActivity.this, "share_activity_dialog"));

		Bundle bundle = getIntent().getExtras();
		// Without extras there is no share entity or callback id to work with.
		if (bundle == null) {
			finish();
			return;
		}

		shareEntity = bundle.getParcelable("_shareEntity");
		callbackId = bundle.getLong("_callbackId", -1);
		callback = CallModel.get(callbackId);
		// finishWithResult needs a callback, so without one the activity closes before any UI is
		// set up.
		if (callback == null) {
			finish();
			return;
		}

		channel = bundle.getInt("_channel", -1);

		gridView = (GridView) findViewById(ResourceUtils.getViewId(MiShareActivity.this, "share_grid"));
		adapter = new ChannelAdapter(MiShareActivity.this);
		// Filled now but attached to the grid only in onGameInfoLoaded, so no channel can be
		// clicked before the share URL is built.
		adapter.setItems(ShareUtils.getChannels(MiShareActivity.this, channel));

		// 获取 gameId,displayName,corner_icon
		prefs = getSharedPreferences("data", MODE_PRIVATE);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在获取分享链接...");
		progressDialog.setCancelable(false);

		gameId = prefs.getString("gameId", null);
		displayName = prefs.getString("displayName", null);
		cornerIcon = prefs.getString("corner_icon", null);

		// The cache is used only when all three values are present; a failed refresh stores nulls,
		// which sends the next launch down the fetch path.
		if (gameId != null && displayName != null && cornerIcon != null) {
			onGameInfoLoaded(gameId, displayName, cornerIcon);

			try {
				// The cached values have already been applied; a refresh only updates the
				// preferences for later launches, not this shareEntity.
				refreshGameInfoIfStale();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Not cancelable, so it stays up until onGameInfoLoaded dismisses it on success or
			// error.
			progressDialog.show();
			new GameInfoTask(activity.getPackageName(), new GameInfoTask.GameInfoCallback() {
				@Override
				public void onResult(HashMap<String, String> gameInfo) {
					String gameId = gameInfo.get("gameId");
					String displayName = gameInfo.get("displayName");
					String imgUrl = gameInfo.get("corner_icon");

					saveGameInfo(gameId, displayName, imgUrl);
					onGameInfoLoaded(gameId, displayName, imgUrl);
				}

				@Override
				public void onError(Exception ex) {
					// Empty strings add no query to the URL and leave title and image unchanged,
					// but the grid is still enabled.
					onGameInfoLoaded("", "", "");
				}
			}).execute();
		}
	}

	/**
	 * item 点击回调
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelEntity item = (ChannelEntity) parent.getAdapter().getItem(position);

		// Weixin friend and circle share one handler class with mode 1 or 2; Weibo gets a null
		// listener because its result returns via onNewIntent and onResponse.
		switch (item.getchannel()) {
		case ShareCallback.SHARE_WEIXIN_FRIEND:
			StatReporter.getInstance().reportEvent(20004);
			new WeixinShareHandler(this, 1).share(shareEntity, this);
			break;
		case ShareCallback.SHARE_WEIXIN_CIRCLE:
			StatReporter.getInstance().reportEvent(20005);
			new WeixinShareHandler(this, 2).share(shareEntity, this);
			break;
		case ShareCallback.SHARE_SINA_WEIBO:
			StatReporter.getInstance().reportEvent(20006);
			weiboShare = new WeiboShareHandler(this);
			weiboShare.share(shareEntity, null);
			break;
		case ShareCallback.SHARE_QQ:
			StatReporter.getInstance().reportEvent(20002);
			qqShare = new QQShareHandler(this);
			qqShare.share(shareEntity, this);
			break;
		case ShareCallback.SHARE_QZONE:
			StatReporter.getInstance().reportEvent(20003);
			qzoneShare = new QZoneShareHandler(this);
			qzoneShare.share(shareEntity, this);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享结果回调
	 * 
	 * @see com.xiaomi.hy.mishare.interfaces.OnShareListener#onShare(int, int)
	 */
	@Override
	public void onShare(int channel, int status) {
		finishWithResult(channel, status);
	}

	/**
	 * QQ、QQ 空间分享回调
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each request code is routed to the handler whose field was set when its grid item was
		// clicked.
		if (requestCode == 10103) {
			qqShare.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 10104) {
			qzoneShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 新浪微博客户端分享后返回分享界面回调
	 * 
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The handler parses the returning intent and calls back onResponse on this activity.
		weiboShare.handleIntent(intent, this);
	}

	/**
	 * 微博分享结果回调
	 * 
	 * @see com.sina.weibo.sdk.api.share.IWeiboHandler.Response#onResponse(com.sina.weibo.sdk.api.share.BaseResponse)
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			// 0, 1 and 2 map to complete, cancel and failed; any other code leaves the activity
			// open with no callback.
			switch (baseResp.errCode) {
			case 0:
				finishWithResult(ShareCallback.SHARE_SINA_WEIBO, ShareCallback.SHARE_STATUS_COMPLETE);
				break;
			case 1:
				finishWithResult(ShareCallback.SHARE_SINA_WEIBO, ShareCallback.SHARE_STATUS_CANCEL);
				break;
			case 2:
				Toast.makeText(this, "分享失败 Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
				finishWithResult(ShareCallback.SHARE_SINA_WEIBO, ShareCallback.SHARE_STATUS_FAILED);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 游戏信息加载完成后，对界面数据进行设置
	 */
	private void onGameInfoLoaded(String gameId, String displayName, String imgUrl) {
		// Wrapped so that a failure while editing shareEntity still dismisses the dialog and
		// enables the grid.
		try {
			// With an empty gameId buildUrlQuery returns "", so the URL is unchanged.
			String url = shareEntity.getUrl() + buildUrlQuery(gameId);
			shareEntity.setUrl(url);

			if (!TextUtils.isEmpty(displayName)) {
				shareEntity.setTitle(displayName);
			}

			if (!TextUtils.isEmpty(imgUrl)) {
				shareEntity.setImgUrl(imgUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		progressDialog.dismiss();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(MiShareActivity.this);

		// Reported each time the channel grid becomes usable.
		StatReporter.getInstance().reportEvent(20001);
	}

	/**
	 * 构造跳统计 URL 的参数
	 */
	private String buildUrlQuery(String gameId) {
		String url = "";

		// Builds "?" plus the six parameters via ShareUtils.buildQueryString; HashMap gives no
		// fixed parameter order.
		if (!TextUtils.isEmpty(gameId)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("c", "app");
			params.put("v", "detail");
			params.put("channel", "migamesharesdk");
			params.put("imei", ShareUtils.getDeviceId2(activity));
			params.put("app_id", gameId);
			params.put("item", "0");

			url = "?" + ShareUtils.buildQueryString(params);
		}

		return url;
	}

	private void saveGameInfo(String gameId, String displayName, String imgUrl) {
		SharedPreferences.Editor editor = prefs.edit();
		long time = System.currentTimeMillis();

		editor.putString("gameId", gameId);
		editor.putString("displayName", displayName);
		editor.putString("corner_icon", imgUrl);
		// The timestamp is saved with the values and read by refreshGameInfoIfStale to decide
		// staleness.
		editor.putLong(MODIFY_TIME_KEY, time);
		editor.commit();
	}

	/**
	 * 判断：如果gameId、displayName、corner_icon有效，但是时间过久，则刷新数据
	 * **/
	private void refreshGameInfoIfStale() {
		long time = System.currentTimeMillis();
		// A missing timestamp defaults to 0, so the cache counts as stale. Example: saved 25 hours
		// ago gives 90,000,000 > 86,400,000, so a refresh starts.
		long lastModify = prefs.getLong(MODIFY_TIME_KEY, 0);

		if (time - lastModify > CACHE_DURATION) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					new GameInfoTask(activity.getPackageName(), new GameInfoTask.GameInfoCallback() {
						@Override
						public void onResult(HashMap<String, String> gameInfo) {
							String gameId = gameInfo.get("gameId");
							String displayName = gameInfo.get("displayName");
							String imgUrl = gameInfo.get("corner_icon");

							saveGameInfo(gameId, displayName, imgUrl);
						}

						@Override
						public void onError(Exception ex) {
							// Clearing the values makes the next onCreate fetch again with the
							// dialog instead of reusing data that is out of date.
							saveGameInfo(null, null, null);
						}
					}).execute();
				}
			}).start();
		}
	}

	private void finishWithResult(int channel, int status) {
		// Stats first, then the caller's callback, then removal from CallModel so the same id is
		// not delivered twice; overridePendingTransition(0, 0) drops the closing animation.
		reportShareResult(channel, status);
		callback.onCall(channel, status);
		CallModel.remove(callbackId);

		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// Closes the activity without calling the callback, so the caller gets no result for a
		// back press.
		super.onBackPressed();
		StatReporter.getInstance().reportEvent(20007);
	}

	private void reportShareResult(int channel, int status) {
		// One event id per channel with the status as its value. Example: QQ completed sends
		// "20012" with "1".
		switch (channel) {
		case ShareCallback.SHARE_QQ:
			StatReporter.getInstance().reportEventValue("20012", "" + status);
			break;
		case ShareCallback.SHARE_QZONE:
			StatReporter.getInstance().reportEventValue("20013", "" + status);
			break;
		case ShareCallback.SHARE_WEIXIN_FRIEND:
			StatReporter.getInstance().reportEventValue("20014", "" + status);
			break;
		case ShareCallback.SHARE_WEIXIN_CIRCLE:
			StatReporter.getInstance().reportEventValue("20015", "" + status);
			break;
		case ShareCallback.SHARE_SINA_WEIBO:
			StatReporter.getInstance().reportEventValue("20016", "" + status);
			break;

		default:
			break;
		}
	}
}
