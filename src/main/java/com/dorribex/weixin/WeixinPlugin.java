/*
 * Connects the host game to the Weixin open SDK for login, sharing, mini programs and share-count
 * queries. onInitialize must run first: it creates the static IWXAPI, initialises OauthClient once
 * per process and loads the string resources, and most other methods read these without checking
 * for null. Share requests either arrive as a ready map or are built from a server template.
 * WeixinShareManager fetches the template and its handlers call back into shareWeiXin, which
 * builds the map and hands it to sendWeixinMessage(HashMap, handler). That method dispatches on
 * msg_type to a builder that sends one SendMessageToWX.Req. Results reach callers through
 * onCallBack, and the most recent share handler is kept in a static field shared by all instances.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorribex.weixin.bean.ShareMessage;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.Marker;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ResourceHost;
import com.sdk.lib.internal.ServerCallback;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ShareInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinAbstract;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StreamUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPlugin extends WeixinAbstract implements Marker,ShareInterface{
	
	private static final String LOG_TAG = "WeixinPlugin";
	
	/**
	 * The title and description limits are checked against String.length(), so they count UTF-16
	 * chars. A title of 513 chars makes sendWeixinMessage throw.
	 */
	private static final int MAX_TITLE_LENGTH = 512; // bytes
	
	private static final int MAX_DESCRIPTION_LENGTH = 1024; // bytes
	
	private static final int MAX_TEXT_LENGTH = 10240; //10KB, bytes
	
	/**
	 * Compared with getWXAppSupportAPI(). A client reporting a lower value is refused timeline
	 * (shareType 1) sharing, and image shares to it keep a thumbnail.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	/**
	 * 模板类型
	 */
	private final static int WEIXIN_TEMPLATE_TYPE = 5;
	
	/**
	 * Assigned only in registerToWeixin, so it stays null until onInitialize has run. It is
	 * static, so every instance shares the registration made by the first one.
	 */
	private static IWXAPI wxApi;
	/**
	 * Makes SDK registration and OauthClient.init run once per process, even when several plugin
	 * instances are initialised.
	 */
	private static boolean sdkInitialized = false;
	/**
	 * Overwritten by each share entry point and by openMiniObject with the latest non-null
	 * handler. It is static, so a later request replaces the handler of an earlier one.
	 */
	protected static PluginResultHandler callbackHandler = null;
	
	/**
	 * Static and rebuilt on every initialize. getString and getResourceManager read whichever
	 * instance was loaded last.
	 */
	protected static ResourceHost resourceManager = null;
	@Override
	public ResourceHost getResourceManager() {
		return resourceManager;
	}
	
	/**
	 * Its TYPE values match the msgType branches in sendWeixinMessage. Value 5, the mini-program
	 * branch, has no constant here.
	 */
	public static final class ShareConstants {
		public static final int TYPE_TEXT = 1;
		public static final int TYPE_IMAGE = 2;
		public static final int TYPE_WEBPAGE = 3;
		public static final int TYPE_APP_DATA = 4;
		
		public static final int SCENE_SESSION = 1;
		public static final int SCENE_TIMELINE = 2;
		
		public String text;
		public int msgType = -1;
		public int shareType = -1;
		public String title;
		public String description;
		public Bitmap thumbBitmap;
	}
	
	/**
	 * Set in onInitialize and used as the toast context when the client is missing in
	 * sendWeixinMessage.
	 */
	Context context;
    /**
     * Optional host plugin. It is null when the no-argument constructor is used, so every
     * loading-bar call checks it first.
     */
    Plugin plugin;
    
    public WeixinPlugin() {
	}
    
    public WeixinPlugin(Plugin plugin) {
    	this.plugin = plugin;
	}
    
    /**
     * 获得模板库
     * @param type 模板类型，5为微信模板，其他为朋友圈模板
     */
    @Deprecated
    public void getServerWeixinMsgTemplate(final int type, final ServerCallback scb) {
    	
    	// Templates are cached in the "dgc_sms_template" preferences, under "weixin" for type 5
    	// and "friends" for any other type.
    	Context context = RemoteConfig.getInstance().getContext();
		SharedPreferences sp = context.getSharedPreferences("dgc_sms_template", 0);
		String template = null;
		
		// type 5  获取微信内容模板库
		if (type == WEIXIN_TEMPLATE_TYPE) {
			template = sp.getString("weixin", null);
		} else {
			template = sp.getString("friends", null);
		}
		
		long current = System.currentTimeMillis();
		// A missing timestamp defaults to now, which makes the age 0. A cached template without a
		// time therefore never counts as expired; only a missing template forces a fetch.
		long time = sp.getLong("time", current);
		
		LogUtil.d(LOG_TAG, "本地缓存微信模板:" + template + ":" + time);
		
		// The expiry is 2*24*60*60*1000 = 172,800,000 ms, which fits in an int. A cache saved
		// three days ago is refetched, and one saved a day ago is returned as is.
		if (template == null || (current - time) >= 2 * 24 * 60 * 60 * 1000) {
			String gameid = (String) RemoteConfig.getInstance().get("Gameid");
			String cid = RemoteConfig.getInstance().getChannelId();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("gid", gameid);
			params.put("cid", cid);
			params.put("type", type);
			// The signature is computed over gid, cid and type before "sign" itself is added, so
			// this put must stay last.
			params.put("sign", SignatureUtil.sign(params));
			
			// 超时时间设置为5秒
			HttpClient2.requestWithTimeout("GET", "get_weixin_template", params,
					285212929, null, 5000,
					new TemplateRequestCallback(this,type, sp, scb));
		} else {
			// A fresh cached template is delivered synchronously on the calling thread, with no
			// network request.
			scb.onSuccess(template);
		}
    }
    
    @Override
	public boolean isWXAppInstalled() {
		// Needs onInitialize to have set wxApi.
		return wxApi.isWXAppInstalled();
	}
    
    /**
     * Runs the result delivery on the UI thread through ShareResultRunnable. With a null activity
     * the result is dropped without notice.
     */
    public static void onShareResult(Activity activity, PluginResult obj) {
		if (activity != null) {
			activity.runOnUiThread(new ShareResultRunnable(obj));
		}
	}

	/**
	 * 给朋友分享微信消息
	 */
	@Deprecated
	@Override
	public void sendWeixinMessage(final PluginResultHandler handler) {
		// Requires both the SDK classes and an installed client before the ShareDialog opens on
		// the current activity. Each failure is reported as ERROR to the handler.
		if (isEnabled()) {
			if (!wxApi.isWXAppInstalled()) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
				handler.onHandlePluginResult(new PluginResult(Status.ERROR));
				return;
			}
			new ShareDialog(this, RemoteConfig.getInstance().getCurrentActivity(), resourceManager, handler).show();
		} else {
			handler.onHandlePluginResult(new PluginResult(Status.ERROR,
					"libammsdk.jar not found"));
		}
	}
	
	/**
	 * 获取微信用户信息
	 * @param handler
	 */
	@Override
	public void getWXUserInfo(PluginResultHandler handler) {
		OauthClient.getInstance().requestLogin(handler);
	}
	
	/**
	 * accessToken
	 * @param handler
	 */
	@Override
	public void getWeixinLoginAccessToken(final PluginResultHandler handler) {
		if (handler == null) {
			LogUtil.e(LOG_TAG, "getWeixinLoginAccessToken()-> PluginResultHandler is null !");
			return;
		}
		// Wraps the caller's handler so that the login result passes through WeixinLoginCallback
		// first. A null handler returns before any login is started.
		OauthClient.getInstance().requestLogin(new WeixinLoginCallback(this, handler));
	}
	
	/* package */final void requestIdsOauth(String msg,final PluginResultHandler handler){
		
		// Every field starts as "", so when parsing fails the URL below is still built, with empty
		// values.
		String pf = "";
		String user_id = "";
		String openkey = "";
		String platform = "";
		String pf_key = "";
		String pay_token = "";
		
		
		// getString throws on the first missing key and leaves the later fields empty. For
		// example, without "platform" the platform, pf_key and pay_token values stay "" while pf,
		// openid and openkey keep their parsed values.
		try {
			JSONObject json = new JSONObject(msg);
			pf = json.getString("pf");
			user_id = json.getString("openid");
			openkey = json.getString("openkey");
			platform = json.getString("platform");
			pf_key = json.getString("pfkey");
			pay_token = json.getString("pay_token");
			LogUtil.d(LOG_TAG, "requestIdsOauth() pf:" + pf + "/platform:" + platform);
		} catch (Exception e) {
			Log.d(LOG_TAG, "Json exception at requestIdsOauth:" + e);
		}
    	
    	Context context = RemoteConfig.getInstance().getContext();
    	String udid = DeviceInfo.getDeviceUuid(context);
        String nudid = DeviceIdUtil.getUdid(context);
        String channelId = RemoteConfig.getInstance().getChannelId();
        String imei = DeviceInfo.getImei(context);
        
        
        LogUtil.d(LOG_TAG, "pf/openid/platform/"+pf + "/" + user_id+"/"+platform);
			
			// Builds a relative request path by plain concatenation of the values as they are. The
			// path is returned to the handler as the OK message and not requested here.
			String url = "sns/msdkLogin" + "?"
					+ "udid" + "=" + udid + "&"
					+ "nudid" + "=" + nudid + "&"
					+ "imei" + "=" + imei + "&"
					+ "channel_id" + "=" + channelId + "&"
					+ "openid" + "=" + user_id + "&"
					+ "openkey" + "=" + openkey + "&"
					+ "platform" + "=" + platform + "&"
					+ "pf" + "=" + pf + "&"
					+ "pf_key" + "=" + pf_key + "&"
					+ "paytoken" + "=" + pay_token;
			
			if(handler != null) {
				handler.onHandlePluginResult(new PluginResult(Status.OK, url));
			}
	}
	
	/**
	 * 微信登陆
	 */
	@Override
	public void login(Activity activity,String appId,final PluginResultHandler handler) {
		// When the client is missing, the loading bar opened by showLoginView is closed and the
		// user sees a toast. An ERROR result goes out only when a handler exists.
		if (!wxApi.isWXAppInstalled()) {
			if(plugin != null) {
				plugin.closeLoadingBar();
			}
			if(handler == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			} else {
				Toast.makeText(activity, getString("weixin_share_install_weixin_client"), Toast.LENGTH_LONG).show();
				onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_install_weixin_client")));
			}
			return ;
		}
		// Without a handler no login is started, and the loading bar is closed so it does not stay
		// on screen.
		if (handler == null) {
			if(plugin != null) {
				plugin.closeLoadingBar();
			}
			LogUtil.e(LOG_TAG, "getWeixinLoginAccessToken()-> PluginResultHandler is null !");
			return;
		}
		// The callback receives this plugin as well, so the login result can be turned into
		// further steps such as closing the loading bar.
		OauthClient.getInstance().requestLogin(new WeixinLoginWithLoadingCallback(this, handler));
	}
	
	
	/**
	 * 按分享类型获取模板并分享
	 */
	@Deprecated
	public void sendSnsWeixinMessage(final PluginResultHandler handler,
			final int shareType) {
		try {
			//type  6.从库中获得朋友圈模板
			if(shareType == 1){
				// Share type 1 asks for template type 6; any other share type asks for type 5
				// through the fallback callback.
				getServerWeixinMsgTemplate(6, new ShareTemplateCallback(this,handler, shareType));
			}else{
				// type  5.从库中获得微信模板
				getServerWeixinMsgTemplate(5, new ShareTemplateFallbackCallback(this,handler, shareType));
			}
		} catch (Exception e) {
			// Only exceptions thrown synchronously while starting the request end up here.
			// Failures inside the callbacks do not.
			handler.onHandlePluginResult(new PluginResult(Status.ERROR));
				e.printStackTrace();
		}
	}
	
	/**
	 * 分享微信成功邀请奖励
	 */
	@Deprecated
	/* package */final void inviteRewardGot(){
		
		// 调用获取服务器时间
		String url = "get_server_time";
		HashMap<String, Object> paramsMap = null;
		// Passes null parameters; the RewardsCallback handles the server-time reply.
		HttpClient2.request("GET", url, paramsMap,
				0, null, 
				new RewardsCallback(this));
	}
	
	/**
	 * 邀请奖励数量后发送广播
	 * @param data 邀请数量
	 */
	@Deprecated
	/* package */final void sendRewardsGotBroadcast(int data){
		LogUtil.d("weixin", "发送微信份数：" + data);
		// The broadcast action is the host package name plus ".REWARDS.ACTION", so only receivers
		// registered for that package-specific action get it.
		Intent intent = new Intent(RemoteConfig.getInstance().getContext().getPackageName() + ".REWARDS.ACTION");
		Bundle bundle = new Bundle();
		bundle.putInt("data",data);
		bundle.putInt("type",1);
		long currentTime = System.currentTimeMillis();
		bundle.putLong("time",currentTime);
		// The device key goes into the bundle only so that the signature covers it. It is removed
		// again before the bundle is attached, so the broadcast carries data, type, time and sign
		// but never the key. Signing must happen before the removal.
		bundle.putString("key", DeviceInfo.getKey(RemoteConfig.getInstance().getContext()));
		
		String sign = SignatureUtil.sign(bundle);
		bundle.remove("key");
		bundle.putString("sign", sign);
		intent.putExtras(bundle);
		RemoteConfig.getInstance().getContext().sendBroadcast(intent);
	}
	
	@Override
	public void sendWeixinMessage(HashMap<String, Object> data,
			final PluginResultHandler handler) {
		LogUtil.d(LOG_TAG, "===> sendWeixinMessage data:" + data.toString());
		if (!wxApi.isWXAppInstalled()) {
			if(plugin != null) {
				plugin.closeLoadingBar();
			}
			if(handler == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			}else {
				// Uses the context saved in onInitialize, not an activity.
				Toast.makeText(context, getString("weixin_share_install_weixin_client"), Toast.LENGTH_LONG).show();
				onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_install_weixin_client")));
			}
			return ;
		}
		// The SDK class check comes after the install check, which itself calls into wxApi.
		if (!isEnabled()) {
			LogUtil.e(LOG_TAG, "libammsdk.jar not found");
			onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_status_failure")));
			return;
		}
		
		if (!wxApi.isWXAppInstalled()) {
			if(null == handler) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			}else {
				onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_install_weixin_client")));
			}
			return;
		}
		
		if (data != null) {
			ShareMessage msg = new ShareMessage();
			// Each value must have the runtime type cast here (Integer, String, byte[]); a value
			// of another type throws ClassCastException to the caller.
			msg.msgType = (Integer) data.get("msg_type");
			msg.shareType = (Integer) data.get("share_type");
			msg.title = (String) data.get("title");
			msg.description = (String) data.get("desc");
			msg.text = (String) data.get("text");
			msg.imageBytes = (byte[]) data.get("imageBYTE");
			msg.webUrl = (String) data.get("web_url");
			msg.thumbUrl = (String) data.get("thumb");
			msg.imageUrl = (String) data.get("image_url");
			msg.miniObjectPath = (String)data.get("KEY_MINIObjectPath");
			msg.miniObjectId = (String)data.get("KEY_MINIObjectId");
			
			LogUtil.d(LOG_TAG, "WeixinMsg:" + msg.toString());
			
			// Length violations throw a RuntimeException to the caller instead of reporting ERROR
			// through the handler.
			if (msg.title != null && msg.title.length() > MAX_TITLE_LENGTH) {
				throw new RuntimeException("msgTitle length can not bigger than "
						+ MAX_TITLE_LENGTH + "bytes");
			}

			if (msg.description != null
					&& msg.description.length() > MAX_DESCRIPTION_LENGTH) {
				throw new RuntimeException("msgDescription length can not bigger than "
						+ MAX_DESCRIPTION_LENGTH + "bytes");
			}
			
			int weixinVersion = wxApi.getWXAppSupportAPI();
			LogUtil.d(LOG_TAG, "sendWeixinMessage Weixin currentVersion " 
							+ weixinVersion + ",TIMELINE_SUPPORTED_VERSION " + TIMELINE_SUPPORTED_VERSION);
			// 分享类型1为朋友圈
			if (msg.shareType == 1 &&
					weixinVersion < TIMELINE_SUPPORTED_VERSION) {
				// Only shareType 1 (timeline) is gated by version. Session shares go ahead on any
				// client version.
				if (null == handler) {
					super.makeToast(getString("weixin_share_unspported"));
				}else {
					onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_unspported")));
				}
				return;
			}
			
			// -1 is the "unset" marker; any other value outside 1–5 fails at the final else below.
			if (msg.msgType == -1) {
				throw new RuntimeException("please set msgType!");
			}
			
			// Stored before dispatch so that later share results can reach this handler. A null
			// handler leaves the previous one in place.
			if (handler != null) {
				callbackHandler = handler;
			}
			
			if (msg.msgType == ShareConstants.TYPE_TEXT) {
				sendTextToWeixin(msg, handler);
			} else if (msg.msgType == ShareConstants.TYPE_IMAGE) {
				sendImageToWeixin(msg, handler);
			} else if (msg.msgType == ShareConstants.TYPE_WEBPAGE) {
				sendWebpageUrlToWeixin(msg, handler);
			} else if (msg.msgType == ShareConstants.TYPE_APP_DATA) {
				// The app-data path gets no handler, so it reports no error through onCallBack.
				sendAppDataToWeixin(msg);
			} else if(msg.msgType == 5) {
				sendMiniObjectToWeixin(msg,handler);
			}else {
				throw new RuntimeException("invalid msgType!");
			}
		} else {
			LogUtil.e(LOG_TAG, "data is null");
			onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_status_failure")));
		}
	}

	@Override
	public String getString(String key) {
 		// Depends on resourceManager from onInitialize. Every user-facing message in this class
 		// goes through it.
 		return resourceManager.getString(key);
	}

	private static final int WEIXIN_TEMPLATE_THUMB_WIDTH = 150;
	private static final int WEIXIN_TEMPLATE_THUMB_WEIGHT = 150;
	/**
	 * The description is sent twice, as the extInfo payload and as the visible description. The
	 * thumbnail is built from thumbUrl at 150×150.
	 */
	private void sendAppDataToWeixin(ShareMessage msg) {
		WXAppExtendObject appdata = new WXAppExtendObject();
		appdata.extInfo = msg.description;
		WXMediaMessage weixinMsg = new WXMediaMessage();
		Bitmap thumb = BitmapUtil.createThumb(msg.thumbUrl, 
				WEIXIN_TEMPLATE_THUMB_WIDTH, WEIXIN_TEMPLATE_THUMB_WEIGHT, true);
		weixinMsg.setThumbImage(thumb);
		weixinMsg.title = msg.title;
		weixinMsg.description = msg.description;
		weixinMsg.mediaObject = appdata;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");
		req.message = weixinMsg;
		// 分享类型2为好友会话，其余为朋友圈
		if (msg.shareType == 2) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(req);
		LogUtil.d(LOG_TAG, "sendAppDataToWeixin success: " + msg.toString());
	}

	private void sendMiniObjectToWeixin(ShareMessage msg,PluginResultHandler handler) {
		Log.d(LOG_TAG, "sendWebpageUrlToWeixin begin");
		// An empty or null id falls back to the configured "weixin_miniobject_id". The request
		// fails only if both are missing or webUrl is null.
		if (TextUtils.isEmpty(msg.miniObjectId)){
			msg.miniObjectId = RemoteConfig.getInstance().getString("weixin_miniobject_id");
		}
		LogUtil.d(LOG_TAG, "sendWebpageUrlToWeixin miniObjectId ："+msg.miniObjectId);
    	if (msg.webUrl == null || msg.miniObjectId == null) {
    		LogUtil.e(LOG_TAG,"invalid fieldWebUrl || miniObjectId");
    		onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_status_failure")));
    	} else {
    		
    		//小程序分享
        	
        	WXMiniProgramObject miniobject = new WXMiniProgramObject();
        	miniobject.webpageUrl = msg.webUrl; // 兼容低版本的网页链接
            miniobject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniobject.userName = msg.miniObjectId;     // 小程序原始id
            miniobject.path = msg.miniObjectPath;          //小程序页面路径；            
            WXMediaMessage oneMessage = new WXMediaMessage(miniobject);
            oneMessage.title = msg.title; // 小程序消息title
            oneMessage.description = msg.description; // 小程序消息desc
            // The raw image bytes become the cover without any resizing or size check.
            oneMessage.thumbData = msg.imageBytes; // 小程序消息封面图片
            
    		SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = oneMessage;
            // Always the session scene; shareType is ignored for mini programs.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
		}
	}

	private void initWXShare(final Context context) {
		/**
		 * 状态效验
		 */
		if (!isEnabled()) {
			LogUtil.e(LOG_TAG, "libammsdk.jar not found");
			return;
		}
		LogUtil.d(LOG_TAG, "onInitialize");
		/**
		 * 注册到微信
		 */
		if (!sdkInitialized) {
			// registerToWeixin must run before OauthClient.init, because init is handed the wxApi
			// instance it creates.
			registerToWeixin(context);
			OauthClient.getInstance().init(wxApi, RemoteConfig.getInstance().getString("weixin_app_id"),
					RemoteConfig.getInstance().getString("weixin_app_key"));
			// Set only after both steps finish. If either throws, the next initialize tries again.
			sdkInitialized = true;
		}
		
		// Rebuilt on every initialize, unlike the SDK registration. Directories and string files
		// are added before load() reads them.
		resourceManager = new ResourceHost(context);
		resourceManager.addResourceDir("dorribex/weixin", new String[]{"drawable"});
		resourceManager.addResource("dorribex/weixin", "string",new String[]{"values.xml"});
		resourceManager.load();
		
		LogUtil.e(LOG_TAG, "微信libammSDK初始化成功");
	}
	
	@Override
	protected void onInitialize(Context context) {
		// Stored before initWXShare so that sendWeixinMessage can show toasts with it.
		this.context = context;
		initWXShare(context);
	}

	private void registerToWeixin(Context context) {
		String weixinId = RemoteConfig.getInstance().getString("weixin_app_id");
		LogUtil.d(LOG_TAG,"registerToWeixin weixin_app_id: "+weixinId);
		wxApi = WXAPIFactory.createWXAPI(context, weixinId);
		// registerApp is skipped when the factory returns null, and wxApi then stays null.
		if(wxApi != null){
			wxApi.registerApp(weixinId);
		}
	}

	private void sendTextToWeixin(ShareMessage msg,PluginResultHandler handler) {
		LogUtil.d(LOG_TAG, "sendTextToWeixin begin");
		// Null or empty text reports ERROR through the handler. Text longer than 10240 chars
		// throws instead.
		if (msg.text == null || msg.text.length() == 0) {
			LogUtil.e(LOG_TAG, "invalid fieldText");
			onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_status_failure")));
		} else {
			if (msg.text.length() > MAX_TEXT_LENGTH) {
				throw new RuntimeException("fieldText length can not bigger than "
						+ MAX_TEXT_LENGTH + "bytes");
			}
			WXTextObject textObject = new WXTextObject();
			textObject.text = msg.text;

			// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage wxMsg = new WXMediaMessage();
			wxMsg.mediaObject = textObject;
			wxMsg.description = msg.description;
			wxMsg.title = msg.title;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = wxMsg;
			if (msg.shareType == 2) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// 调用api接口发送数据到微信
			wxApi.sendReq(req);
			LogUtil.d(LOG_TAG, "sendTextToWeixin success");
		}
	}

	/**
	 * 分享有Image数据类型的
	 * @param msg
	 */
	private void sendImageToWeixin(final ShareMessage msg,PluginResultHandler handler) {
		LogUtil.d(LOG_TAG, "sendImageToWeixin begin");
		// A null or empty image reports ERROR and sends nothing.
		if (msg.imageBytes == null || msg.imageBytes.length == 0) {
			LogUtil.e(LOG_TAG,"invalid fieldImage");
			onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_status_failure")));
		} else {
			byte[] image = msg.imageBytes;
			Log.i(LOG_TAG, "image.length:" + image.length);
			WXImageObject imgObj = new WXImageObject(image);

			WXMediaMessage wxMsg = new WXMediaMessage();
			wxMsg.mediaObject = imgObj;
			// Timeline shares on a supporting client carry no thumbnail. All other cases build a
			// JPEG thumbnail of at most 32 KB, or send none.
			if (msg.shareType == 1 && isWeixinTimelineSupported()) {
				//分享到朋友圈,不支持缩略图
				wxMsg.thumbData = null;
			} else {
				Bitmap bitmap;
				if (image == null) {
					bitmap = null;
				} else {
					// decodeStream returns null for bytes it cannot decode, and that leads to no
					// thumbnail instead of a failed share.
					bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(image), null, null);
				}
				long startTime = System.currentTimeMillis();
				LogUtil.d(LOG_TAG, "compressImage thumb begin " + startTime);
				byte[] jpegBytes;
				if (bitmap == null) {
					jpegBytes = null;
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Re-encodes the decoded image as JPEG at quality 100, so the bounds pass
					// below always reads JPEG data.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					jpegBytes = out.toByteArray();
				}
				byte[] thumb;
				if (jpegBytes == null) {
					thumb = null;
				} else {
					// 先读取尺寸，按480像素计算采样率
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
					options.inJustDecodeBounds = false;
					int width = options.outWidth;
					int height = options.outHeight;
					// outWidth and outHeight stay -1 when the bounds decode fails. In that case no
					// thumbnail is made.
					if (width != -1 && height != -1) {
						int sampleSize;
						// The longer side is divided by 480 and truncated. A 1920×1080 image gives
						// 1920/480 = 4. A 1000×1000 square matches neither branch because width <
						// height is false, so it keeps sample size 1.
						if (width > height && width > 480.0F) {
							sampleSize = (int) (options.outWidth / 480.0F);
						} else if (width < height && height > 480.0F) {
							sampleSize = (int) (options.outHeight / 480.0F);
						} else {
							sampleSize = 1;
						}
						// Guards against a zero sample size. The Android decoder also rounds
						// inSampleSize down to a power of two, so a computed value of 3 decodes at
						// 1/2.
						options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
						Bitmap sampled = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						sampled.compress(Bitmap.CompressFormat.JPEG, 100, out);
						// Asks the compressor for a result of at most 32 × 1024 = 32,768 bytes.
						thumb = ImageCompressor.compress(out.toByteArray(), 32 * 1024);
					} else {
						thumb = null;
					}
				}
				long endTime = System.currentTimeMillis();
				LogUtil.d(LOG_TAG, "compressImage thumb end " + endTime + ", consume "
						+ (endTime - startTime) + "ms");
				// If the compressor still returns more than 32,768 bytes, the share goes out
				// without a thumbnail instead of with an oversized one.
				if (thumb != null && thumb.length > 32 * 1024) {
					// 压缩图片仍然大于32k，取消缩略图
					wxMsg.thumbData = null;
				} else {
					wxMsg.thumbData = thumb;
				}
			}
			wxMsg.description = msg.description;
			wxMsg.title = msg.title;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = wxMsg;
			if (msg.shareType == 2) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			wxApi.sendReq(req);
			LogUtil.d(LOG_TAG, "sendImageToWeixin success");
		}
	}
	
	/**
	 * Returns null for a null or blank URL, for a failed load, or for a result that is not a
	 * Bitmap. Otherwise it returns the bitmap converted with BitmapUtil.toBytes.
	 */
	public byte[] checkShareImage(String imageShareUrl){
		byte[] imageByte = null;
		if(imageShareUrl != null && !"".equals(imageShareUrl.trim())){
			Object resource = HttpClient2.loadBitmap(imageShareUrl);
			if(resource != null && resource instanceof Bitmap){
				Bitmap	b = (Bitmap)resource;
				imageByte = BitmapUtil.toBytes(b, true);
				LogUtil.d(LOG_TAG, "===>imageByte is not exist:"+imageByte);
			}
		}
		return imageByte;
	}

	/**
	 * 分享有URL的网页类型
	 * @param msg
	 */
	private void sendWebpageUrlToWeixin(ShareMessage msg,PluginResultHandler handler ) {
		LogUtil.d(LOG_TAG, "sendWebpageUrlToWeixin begin");
		if (msg.webUrl == null) {
			LogUtil.e(LOG_TAG,"invalid fieldWebUrl");
			onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_status_failure")));
		} else {
			WXWebpageObject webPageObject = new WXWebpageObject();
			webPageObject.webpageUrl = msg.webUrl;
			WXMediaMessage wxMsg = new WXMediaMessage(webPageObject);
			wxMsg.title = msg.title;
			wxMsg.description = msg.description;
			//复杂场景
			if(msg.imageUrl != null && !TextUtils.isEmpty(msg.imageUrl)){
				wxMsg.thumbData = checkShareImage(msg.imageUrl);
			} else {
				wxMsg.thumbData = msg.imageBytes;
			}
			
			// These checks only log sizes above 32 KB as errors. The thumbnail is still sent
			// unchanged.
			if(msg.imageBytes != null){
				if(msg.imageBytes.length > 32*1024){
					LogUtil.e(LOG_TAG,"image size:"+msg.imageBytes.length);
				}else{
					LogUtil.d(LOG_TAG,"image size:"+msg.imageBytes.length);
				}
			}
			
			if(wxMsg.thumbData != null){
				if(wxMsg.thumbData.length > 32*1024){
					LogUtil.e(LOG_TAG,"msg.thumbData size:"+wxMsg.thumbData.length);
				}else{
					LogUtil.d(LOG_TAG,"msg.thumbData size:"+wxMsg.thumbData.length);
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = wxMsg;
			if (msg.shareType == 2) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			wxApi.sendReq(req);
			LogUtil.d(LOG_TAG, "sendWebpageUrlToWeixin success");
		}
	}
	
	private String buildTransaction(final String type) {
		// Prefix plus the current millisecond count, for example "img" followed by the millis. A
		// null type gives the bare millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * check if weixin timeline is suppported
	 */
	@Override
	public boolean isWeixinTimelineSupported() {
		// Returns false when the SDK classes are absent, without touching wxApi. Otherwise it
		// compares the client's API level with TIMELINE_SUPPORTED_VERSION.
		if (!isEnabled()) {
			LogUtil.e(LOG_TAG, "libammsdk.jar not found");
			return false;
		}
		int weixinVersion = wxApi.getWXAppSupportAPI();
		if (weixinVersion >= TIMELINE_SUPPORTED_VERSION) {
			return true;
		}
		return false;
	}

	@Override
	public void sendWeixinMessage(final int type,final Map<String, Object> params,final PluginResultHandler handler) {
		/**
		 * 环境判断
		 */
		if (!wxApi.isWXAppInstalled()) {
			if(handler == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			}else {
				onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_install_weixin_client")));
			}
			return ;
		}
		
		// Stored before the asynchronous fetch, so a null handler also clears the earlier one.
		callbackHandler = handler;
		
		// 获取微信分享模板
		WeixinShareManager.getInstance().fetchTemplate(type, new ShareWithParamsHandler(this, type, params, handler));
		
		
	}

	final void shareWeiXin(int type,String result,boolean isFriend,Map<String, Object> params,PluginResultHandler handler)throws IOException, JSONException{
		
		LogUtil.d(LOG_TAG, "最终获取微信模板：" + result);
		JSONObject json = new JSONObject(result);
		JSONObject jData = json.optJSONObject("result");
		JSONObject jMessage = null;
		// Template type 1 reads the "wt_friends" section and marks the share as timeline
		// (share_type 1). Any other type reads "wt_session" and uses session (share_type 2).
		if(type == 1){
			jMessage = jData.optJSONObject("wt_friends");
		}else{
			jMessage = jData.optJSONObject("wt_session");
		}
		String title = jMessage.optString("title");
		String message = jMessage.optString("text");
		String webUrl = jMessage.optString("link");
		jMessage.optString("img_url");
		// The server's "share_type" field becomes msg_type and so selects the builder in
		// sendWeixinMessage (1 text, 2 image, 3 webpage, and so on).
		int msgType = jMessage.optInt("share_type");
		
		HashMap<String, Object> postData = new HashMap<String, Object>();
		postData.put("title", title); 
		// The same template text fills both "desc" and "text", so text and description shares show
		// the same content.
		postData.put("desc", message);
		postData.put("text",message);
		postData.put("msg_type", msgType);
		if(type == 1){
			postData.put("share_type",1);
		}else{
			postData.put("share_type",2);
		}
		
		FileInputStream ins = null;
		byte[]temp;
		// A friends share loads the full image from imagePath; otherwise the smaller file at
		// thumbPath is read. The same path is recorded as "thumb".
		if (isFriend) {
			ins = new FileInputStream(WeixinShareManager.imagePath);
		}else {
			ins = new FileInputStream(WeixinShareManager.thumbPath);
		}
		temp = StreamUtil.readBytes(ins);
		postData.put("imageBYTE", temp);
		if (isFriend) {
			postData.put("thumb", WeixinShareManager.imagePath);
		}else {
			postData.put("thumb", WeixinShareManager.thumbPath);
		}
		
		
		if(!TextUtils.isEmpty(webUrl)){
			// A link with no '?' gets "?userId=" plus the Userid config value, and one that
			// already has a query gets "&userId=". After this step a non-empty link always
			// contains '?'.
			if (!webUrl.contains("?")) {
				webUrl += "?";
			} else {
				webUrl += "&";
			}
			webUrl += "userId="+RemoteConfig.getInstance().get("Userid");
			LogUtil.d(LOG_TAG,"weixin_msg_url:"+webUrl);
		}
		
		if (params != null && !params.isEmpty()) {
			String paramResult = "";
			// Joins every parameter except is_weixin_authorize (matched without regard to case) as
			// key=value pairs in the map's iteration order. For example {a=1, b=2} gives
			// "a=1&b=2".
			for (String key : params.keySet()) {
				if(!key.equalsIgnoreCase("is_weixin_authorize")){
					if(!TextUtils.isEmpty(paramResult)){
						paramResult += "&";
					}
					paramResult += key + "=" + params.get(key);
				}
			}
			// The joined parameters are appended only to a non-empty link; an empty link stays
			// empty.
			if (!TextUtils.isEmpty(webUrl)) {
				if (!webUrl.contains("?")) {
					webUrl += "?";
				} else {
					webUrl += "&";
				}
				webUrl += paramResult;
			}
			// The value must be a Boolean. When it is true the share goes through the
			// authorisation flow with the built link, and "web_url" is never put into postData on
			// this path.
			if (params.containsKey("is_weixin_authorize") && (Boolean) params.get("is_weixin_authorize")) {
				// 优先调用微信二次授权
				sendWXMsgWithWXOpenId(webUrl, postData, handler);
				return;
			}
			
		}
		postData.put("web_url", webUrl);
		
		/**
		 * 分享消息
		 */
		sendWeixinMessage(postData, handler);
		LogUtil.d(LOG_TAG, "分享成功："+postData );
	}
	
	/**
	 * 通过微信授权后分享
	 * @param url 原分享链接
	 * @param shareMsg 要分享的内容
	 * @param handler
	 */
	private void sendWXMsgWithWXOpenId(String url, HashMap<String, Object> shareMsg, PluginResultHandler handler) {
		// The link and the prepared message are handed to the login callback, which does the share
		// once login has finished.
		OauthClient.getInstance().requestLogin(new OauthShareCallback(this, url, shareMsg, handler));
	}
	
	/**
	 * 请求红包参数接口
	 */
	@Override
	public void sendWXRedPackageMessage(int scene, int type,
			PluginResultHandler handler) {
		// Stops with ERROR when the SDK classes are missing. Otherwise the red-packet fetch runs
		// asynchronously and ShareMessageHandler delivers the outcome.
		if (!isEnabled()) {
			LogUtil.e(LOG_TAG, "libammsdk.jar not found");
			onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_status_failure")));
			return;
		}
		WeixinShareManager.getInstance().fetchRedPacket(scene, type, new ShareMessageHandler(this, scene, handler));
	}

	/**
	 * 回调结果
	 * @param handler
	 * @param result
	 */
	final void onCallBack(final PluginResultHandler handler, final PluginResult result) {
		// A null handler drops the result. Otherwise delivery goes through post() instead of
		// calling the handler directly.
		if (handler != null) {
			post(new ResultCallbackRunnable(this, handler, result));
		}
	}
	
	@Override
	public void getWeixinShareCount(PluginResultHandler handler) {
		String url = "sns/wechat_redbag_count";
		
		
		HashMap<String,Object> postData= new HashMap<String,Object>();
		// Query parameters for the count request: consumer key, channel id and the fixed version
		// "2".
		postData.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		postData.put("channel_id", RemoteConfig.getInstance().getChannelId());
		postData.put("v", "2");
		
		HttpClient2.request("GET", url, postData,
					16777216, null, new ShareResultCallback(this, handler));
		
		
	}

	
	/**
	 * 判断是否加载了libammSDK
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		boolean isEnabled = false;
		Class<?> clazz = null;
		try {
			// Looks the class up without initialising it, using this class's loader. Any
			// Throwable, including a linkage error, makes the result false.
			clazz = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI",
					false, getClass().getClassLoader());
			if (clazz != null) {
				isEnabled = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isEnabled;
	}

	@Override
	public void sendWeixinMessage(int type, String webUrl,
			Map<String, Object> params, PluginResultHandler handler) {
		/**
		 * 环境判断
		 */
		if (!wxApi.isWXAppInstalled()) {
			if(handler == null) {
				super.makeToast(getString("weixin_share_install_weixin_client"));
			}else {
				onCallBack(handler, new PluginResult(Status.ERROR, getString("weixin_share_install_weixin_client")));
			}
			return ;
		}
		
		callbackHandler  = handler;
		// 添加相关参数
		final Map<String,Object> paramsMap = addExtraInfo(params);
		// 获取微信分享模板
		WeixinShareManager.getInstance().fetchTemplateByUrl(type, webUrl,
				new ShareTemplateHandler(this, handler, params, type,
						paramsMap));
		
	}
	
	
	/**
	 * 打开小程序
	 */
	@Override
	public void openMiniObject(HashMap<String, Object> miniobjectopenParams,PluginResultHandler handler) {
		LogUtil.i(LOG_TAG,"openMiniObject == "+miniobjectopenParams);
		try {
			// An empty id falls back to the configured "weixin_miniobject_id".
			String userName = (String)miniobjectopenParams.get("KEY_MINIObjectId");
			if (TextUtils.isEmpty(userName)){
				userName = RemoteConfig.getInstance().getString("weixin_miniobject_id");
			}
			String path = (String)miniobjectopenParams.get("KEY_MINIObjectPath");
			// KEY_MiniprogramType must be present and an Integer. If it is missing, unboxing
			// throws, and the catch reports ERROR to the handler.
			int mType = (Integer)miniobjectopenParams.get("KEY_MiniprogramType");
			LogUtil.d(LOG_TAG, "openMiniObject: id: "+ userName+", path: "+path+", type: "+mType);
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = userName; // 填小程序原始id
			req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
			req.miniprogramType = mType; // 可选打开 开发版，体验版和正式版
			wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
			handler.onHandlePluginResult(new PluginResult(Status.ERROR, "Exception"));
		}
		// The handler is stored only after the request has been sent, and even when it failed.
		if (handler != null) {
			callbackHandler  = handler;
		}
	}
	
	
	
	/**
	 * 解析页面的Url&ref等信息
	 * @param template
	 * @return
	 */
	final String parserTemplate(Map<String,Object> parames,String template){
		
		String result = "";
		if (template == null) {
			return "";
		}
		
		// A missing IsAuthorized setting counts as not authorised, and the player id then stays
		// "".
		boolean isAuth = RemoteConfig.getInstance().get("IsAuthorized") == null ? false
				: (Boolean)RemoteConfig.getInstance().get("IsAuthorized");
		String playerId = "";
		if (isAuth) {
			playerId = (String) RemoteConfig.getInstance().get("Userid");
		}
		
		// A game_player_id in parames takes priority over the configured Userid. For example,
		// "id=#playerId#" with game_player_id "p7" becomes "id=p7".
		result = template.replaceAll("#playerId#",parames == null?playerId:
				parames.containsKey("game_player_id")?(String)parames.get("game_player_id") : playerId);

		return result;
	}
	
	/**
	 * 请求服务器发送微信分享所需的相关配置
	 */
	private Map<String, Object> addExtraInfo(Map<String, Object> params) {
		// A null map is replaced by a new one. A non-null map is modified in place and returned.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		
		boolean isAuth = RemoteConfig.getInstance().get("IsAuthorized") == null ? false
				: (Boolean)RemoteConfig.getInstance().get("IsAuthorized");
		String playerId = "";
		String gameId = "";
		
		// gameId and the configured playerId are filled only for an authorised user. A
		// game_player_id entry overrides playerId either way.
		if (isAuth) {
			gameId = (String) RemoteConfig.getInstance().get("Gameid");
			playerId = (String) RemoteConfig.getInstance().get("Userid");
		}

		playerId = params.containsKey("game_player_id")?(String)params.get("game_player_id") : playerId;

		params.put("channelId", RemoteConfig.getInstance().getChannelId());
		params.put("nudid", RemoteConfig.getInstance().getNudid());
		// 必填 
		params.put("playerId", playerId);
		// 必填
		params.put("gameId", gameId);
		params.put("sns_source", "wechat");
		
		return params;
	}
	
	final String mapToUrlParams(String webUrl, Map<String, Object> params) {
		// Adds '?' or '&', then "key=value&" for each entry, then removes the final character. For
		// "u" with {a=1}: "u?a=1&" becomes "u?a=1". With null params, "u" becomes "u?" and then
		// "u" again, and "u?x=1" becomes "u?x=1&" and then "u?x=1".
		if (webUrl.indexOf("?") == -1) {
			webUrl += "?";
		} else {
			webUrl += "&";
		}

		StringBuilder sBuilder = new StringBuilder();
		String value;
		if (params != null) {
			for (String s : params.keySet()) {
				value = String.valueOf(params.get(s));
				sBuilder.append(s).append("=").append(value).append("&");
			}
		}

		webUrl += sBuilder.toString();
		webUrl = webUrl.substring(0, webUrl.length() - 1);
		LogUtil.i(LOG_TAG, "link:" + webUrl);
		return webUrl;
	}
	
	@Override
	public void showLoginView(Activity activity,String appid,PluginResultHandler handler) {
		if(plugin != null) {
			// The loading bar opened here is closed by login's early-exit paths.
			plugin.showLoadingBar(activity);
		}
		this.login(activity,appid,handler);
	}

	@Override
	public int getLoginType() {
		return 5;
	}

	@Override
	public boolean isSupport() {
		return false;
	}

	@Override
	public String getFollowersUrl() {
		return null;
	}

	@Override
	public String getFriendsUrl() {
		return null;
	}

	@Override
	public String getBilateralUrl() {
		return null;
	}

}
