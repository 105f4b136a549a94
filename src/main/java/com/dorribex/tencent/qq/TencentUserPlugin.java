/*
 * Integrates the Tencent open SDK as a login and sharing plugin. Sharing turns a parameter map
 * into a Bundle, copies or writes any image to a temporary JPEG first, and posts the send to the
 * UI thread; message type 6 is sent through a template fetched by identifier instead. Login uses a
 * cached, unexpired session when one exists, and otherwise runs the SDK login; the session fields
 * are then turned into an "sns/msdkLogin" request path that is passed back through the result
 * handler. Much of the state is static and shared by every instance: the SDK instance, the
 * listeners, the pending handler and the resource host. initWxShare must run first, because most
 * other methods use tencent or resourceManager.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.dorribex.tencent.qq.bean.TencentSession;
import com.s1.json.core.JsonMapper;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.Marker;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ResourceHost;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LoginAbstract;
import com.s1.lib.plugin.interfaces.ShareInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;
import com.s1.lib.utils.StreamUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the login provider, the share interface and the QQ-specific interface, and reports
 * results to callers through PluginResultHandler callbacks.
 */
public class TencentUserPlugin extends LoginAbstract
  implements Marker, ShareInterface, QQInterface
{
  private static final String LOG_TAG = "QQSharePlugin";
  private static final int QQ_LOGIN_TYPE = 5;
  static String imagePath;
  /**
   * 128 KiB, the same bound that compressImageQuality checks as a literal.
   */
  private static final int MAX_IMAGE_BYTES = 131072;
  private Context context;
  /**
   * Replaced on every login attempt, so onActivityResult always routes login results to the most
   * recent LoginUiListener.
   */
  private static IUiListener loginListener;
  /**
   * Replaced by each doShareToQQ call before the share is posted, so share results reach the
   * latest ShareUiListener.
   */
  static IUiListener shareListener;
  /**
   * Filled from the cached JSON in getSnsToken.
   */
  static TencentSession session;
  static String appId;
  /**
   * Created in initWxShare; stays null if the SDK class is not loadable, and the login and
   * user-info paths then cannot proceed.
   */
  static Tencent tencent;
  private int state = 0;
  /**
   * Set by the handler variant of sendQQShareMessage; loginByTencent also reports JSON errors to
   * it.
   */
  static PluginResultHandler pendingHandler;
  private static UserInfo userInfo;
  /**
   * The same key string that getSnsToken reads the cached session from.
   */
  private final String cacheKey = "KEY_TENCENT_CACHE";

  /**
   * Static and loaded in initWxShare; getString dereferences it, so string lookups need
   * initialization to have succeeded.
   */
  protected static ResourceHost resourceManager = null;
  Plugin plugin;

  public TencentUserPlugin()
  {
  }

  public TencentUserPlugin(Plugin plugin) {
    this.plugin = plugin;
  }

  /**
   * initWxShare runs before the context is stored, and getQQUserInfo and getUserInfo later use
   * that stored context.
   */
  @Override
  protected void onInitialize(Context context)
  {
    initWxShare(context);
    this.context = context;
  }

  @Override
  public ResourceHost getResourceManager() {
    return resourceManager;
  }

  /**
   * Returns early, leaving tencent and resourceManager unset, when the SDK class cannot be loaded;
   * otherwise it builds the SDK instance from the remote "qq_app_id" and loads the plugin's string
   * resources.
   */
  public void initWxShare(Context context)
  {
    if (!isEnabled()) {
      LogUtil.e("QQSharePlugin", "QQ openSDK初始化失败,sdk不存在");
      return;
    }
    LogUtil.d("QQSharePlugin", "init反射成功");

    appId = RemoteConfig.getInstance().getString("qq_app_id");
    LogUtil.i("QQSharePlugin", "qq_app_id: " + (appId == null ? "mApp_id is null" : appId));
    Log.i("QQSharePlugin", "onInitialize start:" + hashCode());
    // appId may be null here; it is logged above but not checked before the SDK instance is
    // created.
    tencent = Tencent.createInstance(appId, context);
    resourceManager = new ResourceHost(context);
    resourceManager.addResource("dorribex/qqshare", "string", new String[] { "values.xml" });
    resourceManager.load();
    LogUtil.d("QQSharePlugin", "onInitialize mResourceManager:" + resourceManager);
    Log.i("QQSharePlugin", "mTencent:" + tencent + ",  hashCode:" + hashCode());
    LogUtil.e("QQSharePlugin", "QQ openSDK初始化成功");
  }

  /**
   * Probes the class without initializing it (the false argument), so the check does not run the
   * SDK's static setup.
   */
  public boolean isEnabled()
  {
    try
    {
      Class.forName("com.tencent.tauth.Tencent", false, getClass().getClassLoader());
      return true; } catch (Throwable e) {
      e.printStackTrace();
    }return false;
  }

  /**
   * Variant without a handler: network, storage and missing-file errors are shown as toasts rather
   * than returned.
   */
  @Override
  public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareParams)
  {
    LogUtil.i("QQSharePlugin", "sendQQShareMessage start");
    if (!DeviceInfo.isNetworkAvailable(RemoteConfig.getInstance().getContext())) {
      super.makeToast(getString("network_error"));
      return;
    }
    // "msg_type" and "share_to" must be present Integers; a missing key fails when the value is
    // unboxed.
    int msgType = ((Integer)shareParams.get("msg_type")).intValue();

    // Type 6 goes to the template path and returns without building a Bundle or reading
    // "share_to".
    if (msgType == 6) {
      ShareToQQByTemplet(activity, String.valueOf(shareParams.get("templetIdentifier")), shareParams, null);
    }
    else {
      String title = (String)shareParams.get("title");
      String msgText = (String)shareParams.get("summary");
      String msgUrl = (String)shareParams.get("targetUrl");
      String msgImgUrl = (String)shareParams.get("imgUrl");
      byte[] msgImage = (byte[])shareParams.get("image");
      String msg_app_name = (String)shareParams.get("appName");
      String iamgeLocalPath = (String)shareParams.get("iamgeLocalPath");
      int shareTo = ((Integer)shareParams.get("share_to")).intValue();
      Bundle params = new Bundle();
      if (msgType == 1) {
        params.putString("title", title);
        params.putString("targetUrl", msgUrl);
        params.putString("summary", msgText);
        if (!TextUtils.isEmpty(msgImgUrl)) {
          params.putString("imageUrl", msgImgUrl);
        }
        // A byte image takes precedence over "iamgeLocalPath" inside ganerateImageLocalPath; if
        // that returns null or empty, no "imageLocalUrl" is added but the share still proceeds.
        if ((msgImage != null) || (!TextUtils.isEmpty(iamgeLocalPath)))
        {
          String imagePath = ganerateImageLocalPath(msgImage, iamgeLocalPath, null);
          if (!TextUtils.isEmpty(imagePath)) {
            params.putString("imageLocalUrl", imagePath);
          }
        }
      }
      else if (msgType == 5) {
        if ((msgImage != null) || (!TextUtils.isEmpty(iamgeLocalPath)))
        {
          String imagePath = ganerateImageLocalPath(msgImage, iamgeLocalPath, null);
          if (!TextUtils.isEmpty(imagePath)) {
            params.putString("imageLocalUrl", imagePath);
          }
        }
      }
      else
      {
        LogUtil.e("QQSharePlugin", "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)");
        // Any type other than 1, 5 or 6 aborts with an unchecked exception after logging.
        throw new RuntimeException("please set msgType!");
      }
      params.putString("appName", msg_app_name);
      params.putInt("req_type", msgType);
      // Only a "share_to" value of 1 adds cflag=1; every other value leaves cflag unset.
      if (1 == shareTo) {
        params.putInt("cflag", 1);
      }
      LogUtil.i("QQSharePlugin", "doShareToQQ params: " + params.toString());
      doShareToQQ(activity, params);
      LogUtil.i("QQSharePlugin", "sendQQShareMessage end");
    }
  }
  /**
   * Same Bundle building as the variant without a handler, but failures are sent to the handler as
   * ERROR results.
   */
  @Override
  public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareParams, PluginResultHandler handler) {
    // Stored before the network check, so pendingHandler is replaced even when this call ends
    // early.
    pendingHandler = handler;
    LogUtil.i("QQSharePlugin", "sendQQShareMessage start");
    if (!DeviceInfo.isNetworkAvailable(RemoteConfig.getInstance().getContext())) {
      if (handler != null) {
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("network_error"));
        handler.onHandlePluginResult(result);
      }
      return;
    }
    int msgType = ((Integer)shareParams.get("msg_type")).intValue();

    if (msgType == 6) {
      ShareToQQByTemplet(activity, String.valueOf(shareParams.get("templetIdentifier")), shareParams, handler);
    }
    else {
      String title = (String)shareParams.get("title");
      String msgText = (String)shareParams.get("summary");
      String msgUrl = (String)shareParams.get("targetUrl");
      String msgImgUrl = (String)shareParams.get("imgUrl");
      byte[] msgImage = (byte[])shareParams.get("image");
      String msg_app_name = (String)shareParams.get("appName");
      String iamgeLocalPath = (String)shareParams.get("iamgeLocalPath");
      int shareTo = ((Integer)shareParams.get("share_to")).intValue();
      Bundle params = new Bundle();
      if (msgType == 1) {
        params.putString("title", title);
        params.putString("targetUrl", msgUrl);
        params.putString("summary", msgText);
        if (!TextUtils.isEmpty(msgImgUrl)) {
          params.putString("imageUrl", msgImgUrl);
        }
        if ((msgImage != null) || (!TextUtils.isEmpty(iamgeLocalPath)))
        {
          String imagePath = ganerateImageLocalPath(msgImage, iamgeLocalPath, handler);
          if (!TextUtils.isEmpty(imagePath)) {
            params.putString("imageLocalUrl", imagePath);
          }
        }
      }
      else if (msgType == 5) {
        if ((msgImage != null) || (!TextUtils.isEmpty(iamgeLocalPath)))
        {
          String imagePath = ganerateImageLocalPath(msgImage, iamgeLocalPath, handler);
          if (!TextUtils.isEmpty(imagePath)) {
            params.putString("imageLocalUrl", imagePath);
          }
        }
      }
      else
      {
        LogUtil.e("QQSharePlugin", "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)");
        throw new RuntimeException("please set msgType!");
      }
      params.putString("appName", msg_app_name);
      params.putInt("req_type", msgType);
      if (1 == shareTo) {
        params.putInt("cflag", 1);
      }
      LogUtil.i("QQSharePlugin", "doShareToQQ params: " + params.toString());
      doShareToQQ(activity, params);
      LogUtil.i("QQSharePlugin", "sendQQShareMessage end");
    }
  }

  /**
   * The template is resolved asynchronously; TempletShareHandler receives it along with the
   * original parameters, the activity and the handler.
   */
  private void ShareToQQByTemplet(Activity activity, String templetIdentifier, HashMap<String, Object> params, PluginResultHandler handler)
  {
    QQTempletManager.getTemplet(templetIdentifier, new TempletShareHandler(this, params, activity, handler));
  }

  /**
   * Adds tracking parameters to the template link and substitutes "#playerId#" in its text,
   * changing the passed template in place and returning that same object.
   */
  static QQTemplet.Templet analyseTemplet(QQTemplet.Templet templet, HashMap<String, Object> params)
  {
    HashMap<String, Object> urlParams = new HashMap<String, Object>();
    String playerId = "";
    String gameId = "";
    // A missing "IsAuthorized" counts as false, leaving gameId and playerId as empty strings.
    if (RemoteConfig.getInstance().get("IsAuthorized") == null ? false : ((Boolean)RemoteConfig.getInstance().get("IsAuthorized")).booleanValue()) {
      gameId = (String)RemoteConfig.getInstance().get("Gameid");
      playerId = (String)RemoteConfig.getInstance().get("Userid");
    }
    // a player id passed by the game takes precedence over the authorized user id
    if ((params != null) && (params.containsKey("game_player_id")) && (!TextUtils.isEmpty((String)params.get("game_player_id")))) {
      playerId = (String)params.get("game_player_id");
    }
    urlParams.put("channelId", RemoteConfig.getInstance().getChannelId());
    urlParams.put("nudid", RemoteConfig.getInstance().getNudid());
    urlParams.put("playerId", playerId);
    urlParams.put("gameId", gameId);
    urlParams.put("sns_source", "QQ");
    // The link always ends up with five parameters (channelId, nudid, playerId, gameId and
    // sns_source) in HashMap iteration order, not insertion order.
    templet.link = mapToUrlParams(templet.link, urlParams);
    templet.text = templet.text.replaceAll("#playerId#", playerId);
    return templet;
  }

  private static String mapToUrlParams(String link, Map<String, Object> params)
  {
    String url = link;
    if (link.indexOf("?") == -1)
      url = url + "?";
    else
      url = url + "&";
    StringBuilder builder = new StringBuilder();
    if (params != null) {
      Iterator<String> itr = params.keySet().iterator();
      while (itr.hasNext()) {
        String key = itr.next();
        String value = String.valueOf(params.get(key));
        builder.append(key).append("=").append(value).append("&");
      }
    }
    link = url + builder.toString();
    // Removes the trailing "&" or, when there are no parameters, the "?" or "&" that was just
    // added.
    link = link.substring(0, link.length() - 1);
    LogUtil.i("QQTemplet", "link:" + link);
    return link;
  }

  /**
   * Returns the path of a fresh temporary JPEG under SdkConfig.skynetDir, written from the bytes
   * or copied from localPath. It returns null when the file cannot be written or the source is
   * missing, and reports those cases through the handler or a toast.
   */
  private String ganerateImageLocalPath(byte[] image, String localPath, PluginResultHandler handler)
  {
    String sdcardCacheSkynetDir = SdkConfig.skynetDir;

    // The millisecond timestamp keeps names distinct between shares, e.g.
    // "temp_qq_share_image_1700000000000.jpeg"; the path is also stored in the static imagePath.
    long time = System.currentTimeMillis();
    if (sdcardCacheSkynetDir.endsWith("/"))
      imagePath = sdcardCacheSkynetDir + "temp_qq_share_image_" + time + ".jpeg";
    else {
      imagePath = sdcardCacheSkynetDir + "/temp_qq_share_image_" + time + ".jpeg";
    }
    if (image != null) {
      LogUtil.i("QQSharePlugin", "image.length:" + image.length);
      localPath = createTempImageFile(imagePath, image);

      LogUtil.i("QQSharePlugin", "local imagePath:" + (localPath == null ? "imagePath is null" : localPath));

      // createTempImageFile returns null on a write failure, so both an empty result and a file
      // that is absent afterwards count as a storage error.
      if ((TextUtils.isEmpty(localPath)) || (!new File(localPath).exists())) {
        if (handler != null) {
          PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("sdcard_error"));
          handler.onHandlePluginResult(result);
        }
        else {
          super.makeToast(getString("sdcard_error"));
        }
        return null;
      }
      return localPath;
    }
    else if ((localPath == null) || (localPath.length() == 0)) {
      LogUtil.e("QQSharePlugin", "imagePath: " + (localPath == null ? "imagePath is null" : localPath));
      throw new RuntimeException("you need at least set msgImgUrl or msgImage");
    }
    try
    {
      File file = new File(localPath);
      if (!file.exists()) {
        if (handler != null) {
          PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("share_pic_not_exist"));
          handler.onHandlePluginResult(result);
        }
        else {
          super.makeToast(getString("share_pic_not_exist"));
        }
        return null;
      }
      // An IOException while copying is only printed, and imagePath is still returned.
      StreamUtil.copyFile(file, new File(imagePath));
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return imagePath;
  }

  /**
   * The listener is installed before the runnable is posted so that a result arriving in
   * onActivityResult has a listener; if tencent is null, nothing is posted and no callback fires.
   */
  final void doShareToQQ(Activity activity, Bundle params)
  {
    shareListener = new ShareUiListener(this);
    if (tencent != null)
      activity.runOnUiThread(new ShareToQQRunnable(this, activity, params));
  }

  /**
   * The caller's handler is wrapped in LoginResultHandler, which receives the token result from
   * getSnsToken.
   */
  @Override
  public void login(Activity activity, String extraInfo, PluginResultHandler handler)
  {
    LogUtil.d("QQSharePlugin", "login handler:" + handler);
    getSnsToken(activity, extraInfo, new LoginResultHandler(this, handler));
  }

  /**
   * Packs the session into JSON, records platform and open_id in RemoteConfig and saves it, then
   * converts the JSON into the login request path.
   */
  final void loginByTencent(TencentSession tencentSession, PluginResultHandler handler)
  {
    try {
      JSONObject json = new JSONObject();
      json.put("openid", tencentSession.openid);
      json.put("openkey", tencentSession.access_token);
      json.put("platform", "qq");
      json.put("pf", tencentSession.pf);
      json.put("pfkey", tencentSession.pfkey);
      json.put("pay_token", tencentSession.pay_token);
      // The token position is masked with "***" so the access token is not logged.
      LogUtil.d("QQSharePlugin", "pf/openid/openkey/platform/" + tencentSession.pf + "/" + tencentSession.openid + "/***/" + "qq");
      RemoteConfig.getInstance().put("platform", "qq");
      RemoteConfig.getInstance().put("open_id", tencentSession.openid);
      RemoteConfig.getInstance().save();
      requestIdsOauth(json.toString(), handler);
    } catch (JSONException e) {
      // The loading bar opened by showLoginView is closed here, because this failure path does not
      // reach requestIdsOauth.
      if (this.plugin != null)
        this.plugin.closeLoadingBar();
      e.printStackTrace();
      if (pendingHandler != null) {
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
        pendingHandler.onHandlePluginResult(result);
      }
    }
  }

  /**
   * Codes 11101 and 10102 are handed to the SDK with loginListener, and codes 10103 and 10104 with
   * shareListener; other codes are ignored.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if ((requestCode == 11101) || (requestCode == 10102)) {
      Log.d("QQSharePlugin", "-->onActivityResult requestcode: " + requestCode + " resultCode:" + resultCode + ",mTencent:" + tencent + ",shareListener:" + loginListener);
      Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }
    if ((requestCode == 10103) || (requestCode == 10104)) {
      Log.d("QQSharePlugin", "-->onActivityResult requestcode: " + requestCode + " resultCode:" + resultCode + ",mTencent:" + tencent + ",shareListener:" + shareListener);
      Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
  }

  /**
   * Parses the JSON produced by loginByTencent and builds an "sns/msdkLogin" path with device ids,
   * channel and session fields, which it delivers to the handler as an OK result without making a
   * request itself.
   */
  private void requestIdsOauth(String loginJson, PluginResultHandler handler)
  {
    String pf = "";
    String openid = "";
    String openkey = "";
    String platform = "";
    String pfkey = "";
    String pay_token = "";
    try
    {
      JSONObject json = new JSONObject(loginJson);
      pf = json.getString("pf");
      openid = json.getString("openid");
      openkey = json.getString("openkey");
      platform = json.getString("platform");
      pfkey = json.getString("pfkey");
      pay_token = json.getString("pay_token");

      LogUtil.d("QQSharePlugin", "requestIdsOauth() msg:" + "/" + "accesassToken:" + "" + "" + "/" + "user_id:" + openid + "///" + pf);
    }
    catch (Exception e) {
      // A parse failure leaves the fields that were not yet read as empty strings; the path is
      // still built and returned as OK.
      if (this.plugin != null)
        this.plugin.closeLoadingBar();
      Log.d("QQSharePlugin", "Json exception at requestIdsOauth:" + e);
    }
    Context context = RemoteConfig.getInstance().getContext();
    String udid = DeviceInfo.getUdid(context);
    String nudid = DeviceIdUtil.getUdid(context);
    String channel_id = RemoteConfig.getInstance().getChannelId();
    String imei = DeviceInfo.getImei(context);
    LogUtil.d("QQSharePlugin", "pf/openid/openkey/platform/" + pf + "/" + openid + "/" + openid + "/***");
    // Values are joined without URL encoding, and the loginJson parameter is reused to hold the
    // path.
    loginJson = "sns/msdkLogin?udid=" + udid + "&nudid=" + nudid + "&imei=" + imei + "&channel_id=" + channel_id + "&openid=" + openid + "&openkey=" + openkey + "&platform=" + platform + "&pf=" + pf + "&pf_key=" + pfkey + "&paytoken=" + pay_token;
    if (handler != null) {
      PluginResult result = new PluginResult(PluginResult.Status.OK, loginJson);
      handler.onHandlePluginResult(result);
    }
  }

  /**
   * A remote "tencentNeedLogin" of "true" forces a new SDK login; otherwise an unexpired cached
   * session is returned directly, and any missing, expired or unreadable cache falls through to a
   * normal login.
   */
  @Override
  public void getSnsToken(Activity activity, String extraInfo, PluginResultHandler handler)
  {
    // String.valueOf turns a missing value into "null", so only the exact string "true" forces a
    // new login.
    String needLogin = String.valueOf(RemoteConfig.getInstance().get("tencentNeedLogin"));
    LogUtil.d("QQSharePlugin", "getSnsToken handler:" + handler);
    if ((needLogin != null) && (needLogin.equals("true"))) {
      LogUtil.d("QQSharePlugin", "getSnsToken tencentNeedLogin");
      loginByTencentQQ(activity, extraInfo, true, handler);
    }
    else {
      String cacheJson = PreferenceStore.getString("KEY_TENCENT_CACHE");
      if (!TextUtils.isEmpty(cacheJson)) {
        LogUtil.d("QQSharePlugin", "getSnsToken cache found");
        try {
          session = new JsonMapper().fromJson(cacheJson, TencentSession.class);
          // The cached token is also pushed into the SDK instance, so later isSessionValid checks
          // can see it.
          initOpenidAndToken(new JSONObject(cacheJson));
          long curTime = System.currentTimeMillis();
          long expires_in = Long.parseLong(session.expires_in);
          // expires_in is in seconds and gotTime in milliseconds, e.g. expires_in "3600" keeps the
          // session valid for 3,600,000 ms after gotTime.
          if (curTime - session.gotTime < expires_in * 1000) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("access_token", session.access_token);
            result.put("TencentSession", session.toString());
            result.put("extra_info", extraInfo);
            if (handler != null) {
              PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
              handler.onHandlePluginResult(pluginResult);
            }
            return;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Reached when there is no cache, the cache has expired, or the cached JSON or expires_in
      // failed to parse.
      loginByTencentQQ(activity, extraInfo, false, handler);
    }
  }

  /**
   * With forceRelogin, a still-valid SDK session is logged out first so that the user sees the
   * login screen again.
   */
  private void loginByTencentQQ(Activity activity, String extraInfo, boolean forceRelogin, PluginResultHandler handler) {
    if ((forceRelogin) && (tencent.isSessionValid())) {
      tencent.logout(activity);
    }
    Log.i("QQSharePlugin", "loginByTencentQQ:" + hashCode() + ",  mTencent:" + tencent);
    // Stored statically so onActivityResult can hand the SDK's activity result to this listener.
    loginListener = new LoginUiListener(this, handler, extraInfo);
    tencent.login(activity, "all", loginListener);
  }

  /**
   * Deletes any file already at the path, then writes the bytes; returns the path only if write
   * and flush succeeded, otherwise null.
   */
  private String createTempImageFile(String path, byte[] data)
  {
    deleteImageFile(path);
    if (data == null)
      return null;
    boolean writeFaile = false;
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(path);
      fos.write(data);
      fos.flush();
      // Set only after write and flush complete; a close failure below is printed but does not
      // change the result.
      writeFaile = true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally {
      if (fos != null)
        try {
          fos.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
    }
    if (!writeFaile)
      return null;
    return path;
  }

  /**
   * A failed delete is only logged; createTempImageFile then tries to overwrite the file.
   */
  final void deleteImageFile(String path) {
    if ((path != null) && (path.length() != 0)) {
      File file = new File(path);
      if ((file.exists()) && (!file.delete()))
        Log.e("QQSharePlugin", path + " delete failed.");
    }
  }

  /**
   * Downsamples so the longer side is roughly 480 px or less and re-encodes as JPEG, then lowers
   * quality below 128 KiB where possible. Returns null for bytes that cannot be decoded, and null
   * input unchanged.
   */
  public byte[] compressImage(byte[] image) {
    if (image != null) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode reads only the dimensions, without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(image, 0, image.length, options);
      options.inJustDecodeBounds = false;
      int width = options.outWidth;
      int height = options.outHeight;
      // The bounds decode reports -1 for bytes it cannot decode.
      if ((width != -1) && (height != -1)) {
        // Example: 1200x800 gives (int)(1200/480) = 2, so half size; an 800x1200 image uses the
        // height instead; a square image, or one whose larger side is at most 480, keeps 1.
        int sampleSize = 0;
        if ((width > height) && (width > 480.0F))
          sampleSize = (int)(options.outWidth / 480.0F);
        else if ((width < height) && (height > 480.0F))
          sampleSize = (int)(options.outHeight / 480.0F);
        else {
          sampleSize = 1;
        }

        // Guards the integer truncation, so the sample size never goes below 1.
        if (sampleSize <= 0) {
          sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        bitmap.recycle();
        image = compressImageQuality(outputStream.toByteArray());
      }
      else
      {
        image = null;
      }
    }
    return image;
  }

  /**
   * Inputs under 131072 bytes are returned unchanged. Larger ones are re-encoded at falling JPEG
   * quality until they fit or quality is used up.
   */
  private byte[] compressImageQuality(byte[] image) {
    if (image.length >= 131072) {
      ByteArrayInputStream inputStream = new ByteArrayInputStream(image);
      Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
      int quality = 100;
      // Tries quality 100, 90 … 0 in turn (11 encodings), stopping at the first result under the
      // limit; after quality 0 the loop breaks, and the last output may still be over the limit.
      while (outputStream.toByteArray().length >= 131072) {
        outputStream.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        quality -= 10;
        if (quality < 0)
        {
          break;
        }
      }
      image = outputStream.toByteArray();
      try {
        bitmap.recycle();
        outputStream.close();
        inputStream.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return image;
  }

  /**
   * Reads plugin strings such as "network_error" from resourceManager; this requires initWxShare
   * to have loaded it.
   */
  @Override
  public String getString(String key)
  {
    LogUtil.d("QQSharePlugin", "getString mResourceManager:" + resourceManager);
    return resourceManager.getString(key);
  }

  /**
   * A session counts as usable only when the SDK reports it valid and it has an open id; otherwise
   * the handler gets a "login_first" error.
   */
  @Override
  public void getQQUserInfo(PluginResultHandler handler) { LogUtil.d("QQSharePlugin", "getQQUserInfo mTencent:" + tencent);
    boolean tencentIsValid = (tencent.isSessionValid()) && (tencent.getQQToken().getOpenId() != null);
    LogUtil.d("QQSharePlugin", "getQQUserInfo mTencent.isSessionValid():" + tencent.isSessionValid() + ",mTencent.getQQToken().getOpenId():" + tencent.getQQToken().getOpenId());
    if (tencentIsValid) {
      userInfo = new UserInfo(this.context, tencent.getQQToken());
      userInfo.getUserInfo(new AuthJsonListener(this, handler));
    }
    else if (handler != null) {
      PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("login_first"));
      handler.onHandlePluginResult(result);
    } }

  /**
   * Pushes token, expiry and open id into the SDK only when all three are non-empty; a missing key
   * throws JSONException, which is ignored, so nothing is changed.
   */
  public void initOpenidAndToken(JSONObject jsonObject) {
    try {
      String token = jsonObject.getString("access_token");
      String expires = jsonObject.getString("expires_in");
      String openId = jsonObject.getString("openid");
      if ((!TextUtils.isEmpty(token)) && (!TextUtils.isEmpty(expires)) && (!TextUtils.isEmpty(openId)))
      {
        tencent.setAccessToken(token, expires);
        tencent.setOpenId(openId); } 
    } catch (Exception e) {
    }
  }

  /**
   * Shows the loading bar before starting login; loginByTencent and requestIdsOauth close it on
   * their failure paths.
   */
  @Override
  public void showLoginView(Activity activity, String extraInfo, PluginResultHandler handler)
  {
    if (this.plugin != null) {
      this.plugin.showLoadingBar(activity);
    }
    login(activity, extraInfo, handler);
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

  @Override
  public int getLoginType() {
    return 4;
  }

  /**
   * With a usable session it fetches the user info at once; otherwise it logs an event and starts
   * login, wrapping the handler in UserInfoResultHandler, which receives the login result.
   */
  @Override
  public void getQQUserInfoAutoLogin(Activity activity, String extraInfo, PluginResultHandler handler) {
    LogUtil.d("QQSharePlugin", "getQQUserInfo mTencent:" + tencent);
    boolean tencentIsValid = (tencent.isSessionValid()) && (tencent.getQQToken().getOpenId() != null);
    LogUtil.d("QQSharePlugin", "getQQUserInfo mTencent.isSessionValid():" + tencent.isSessionValid() + ",mTencent.getQQToken().getOpenId():" + tencent.getQQToken().getOpenId());
    if (tencentIsValid) {
      getUserInfo(handler);
    }
    else {
      onSessionStartEvent("casualQQAccessToken");
      showLoginView(activity, extraInfo, new UserInfoResultHandler(this, handler));
    }
  }

  /**
   * Builds a fresh UserInfo from the current SDK token each time, so it reflects the latest login.
   */
  final void getUserInfo(PluginResultHandler handler) {
    userInfo = new UserInfo(this.context, tencent.getQQToken());
    userInfo.getUserInfo(new ApiJsonListener(this, handler));
  }

  /**
   * Reports whether the class that the "dlog" plugin depends on can be loaded, without
   * initializing it.
   */
  private static boolean dlogIsEnable()
  {
    try
    {
      Class.forName("com.calbedex.v2.CalbeDexV2API", false, TencentUserPlugin.class.getClassLoader());

      return true; } catch (Throwable e) {
      LogUtil.e("SkynetDlog", "dlog jar is no found!");
    }return false;
  }

  /**
   * When the class is present, invokes "CustomEvent" on the "dlog" plugin by reflection, with the
   * event name and two empty strings.
   */
  public static void onSessionStartEvent(String eventName)
  {
    if (dlogIsEnable())
      PluginManager.getDefault(null).findPlugin("dlog").invoke("CustomEvent", new Class[] { String.class, String.class, String.class }, new Object[] { eventName, "", "" });
  }

  /**
   * Support needs both the SDK class on the class path and a non-empty "qq_app_id" in the remote
   * config.
   */
  @Override
  public boolean isSupport()
  {
    boolean support2 = false;
    boolean support1;
    try
    {
      Class.forName("com.tencent.tauth.Tencent", false, TencentUserPlugin.class.getClassLoader());

      support1 = true; } catch (Throwable e) {
      LogUtil.i("TencentUserPlugin", "tencent opensdk is no found!");

      support1 = false;
    }

    if (TextUtils.isEmpty(RemoteConfig.getInstance().getString("qq_app_id"))) {
      LogUtil.i("TencentUserPlugin", "tencent qq_app_id is no found!");

      support2 = false;
    } else {
      support2 = true;
    }
    // The non-short-circuit & does not skip either check; both were already computed above, so
    // each missing part gets its own log line.
    return support2 & support1;
  }
}
