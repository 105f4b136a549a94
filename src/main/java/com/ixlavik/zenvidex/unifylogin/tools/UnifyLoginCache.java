/*
 * Holds process-wide login configuration and session values in a lazily created singleton.
 * get(Activity) must run first, because get() throws until then and other classes here read the
 * activity through getmActivity. Outside debug mode, the constructor reads channel, WeChat, QQ,
 * game type, game id and bind-select settings from asset config files. It also reads the app key
 * and secret from whale/config. Tokens, openid and user-data type are set later through setters.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.Debug.UnifyDebug;
import com.ixlavik.zenvidex.unifylogin.tools.SwitchUtil.MsEnvClient;
import com.ixlavik.zenvidex.unifylogin.tools.assetloader.ResourceLoader;
import com.ixlavik.zenvidex.unifylogin.tools.assetloader.ResourceLoaderOnline;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyLoginCache {

    /**
     * Lock for the double-checked creation in get(Activity).
     */
    private static final byte[] SYNC = new byte[0];
    private static UnifyLoginCache sCache;


    private boolean isShowWelcomeDialog;
    private boolean safeAlertEnabled;
    private boolean isFromQuickInto;
    private int bindSelectType;
    private int userdataType;
    private String nudid;
    private String consumerSecret;
    private String tokenSecret;
    private String accessToken;
    private String openid;
    private String consumerKey;
    private String channel = "";
    private String wechatAppkey;
    private String wechatAppid;
    private String qq_app_id;
    private String gameId = "";
    private boolean isNotUI = false;
    private String sign;
    private String udid;
    private int gametype = 2;
    private Activity mActivity;



    /**
     * In debug mode no assets are read, so the defaults stay in place: channel "", gameId "",
     * gametype 2, and null keys.
     */
    private UnifyLoginCache(Activity activity) {
        safeAlertEnabled = true;
        isFromQuickInto = false;
        mActivity = activity;
        if(!UnifyDebug.isDebug()){
            readFromIdsConfig();
            readAppInfoFromAssetsFile(activity);
        }
    }

    public void init(Context context) {
    }

    /**
     * Throws a RuntimeException until get(Activity) has created the instance.
     */
    public static UnifyLoginCache get() {
        if (sCache == null)
            throw new RuntimeException("get(Context) never called");
        return sCache;
    }

    /**
     * Only the first activity is used; activities passed on later calls are ignored.
     */
    public static UnifyLoginCache get(Activity activity) {
        if (sCache == null) {
            synchronized (SYNC) {
                if (sCache == null) {
                    sCache = new UnifyLoginCache(activity);
                }
            }
        }
        return sCache;
    }

    public boolean isShowWelcomeDialog() {
        return isShowWelcomeDialog;
    }

    public void setShowWelcomeDialog(boolean showWelcomeDialog) {
        isShowWelcomeDialog = showWelcomeDialog;
    }

    public boolean safeAlertEnabled() {
        return safeAlertEnabled;
    }

    synchronized public void setSafeAlertEnabled(boolean enabled) {
        this.safeAlertEnabled = enabled;
    }

    public boolean isFromQuickInto() {
        return isFromQuickInto;
    }

    public void setFromQuickInto(boolean fromQuickInto) {
        isFromQuickInto = fromQuickInto;
    }

    public String getNudid() {
        return nudid;
    }


    public void setNudid(String nudid) {
        this.nudid = nudid;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    /**
     * Returns a single Authorization header whose value is JSON text with open_id, ts (the access
     * token), sign and channel. It uses the channel field directly, so the MsEnvClient override in
     * getChannel does not apply here.
     */
    public Map<String, String> getPeakHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        JsonObject mapHeaders = new JsonObject();
        mapHeaders.addProperty("open_id", openid);
        mapHeaders.addProperty("ts", accessToken);
        mapHeaders.addProperty("sign", sign);
        mapHeaders.addProperty("channel", channel);
        headers.put("Authorization", mapHeaders.toString());
        return headers;

    }

    /**
     * A non-empty channel id from MsEnvClient takes precedence over the configured channel.
     */
    public String getChannel() {
        if(!TextUtils.isEmpty(MsEnvClient.getInstance().getChannelId())) {
            return MsEnvClient.getInstance().getChannelId();
        }
        return channel;
    }

    public String getSdkVersion() {
        return "1.4.0";

    }

    public Context getmActivity() {
        return mActivity;
    }

    public boolean isTokenEmpty() {
        return TextUtils.isEmpty(accessToken);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setNotUI(boolean notUI) {
        isNotUI = notUI;
    }

    public boolean getNotUI() {
        return isNotUI;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getWechatAppid() {
        return wechatAppid;
    }

    public String getWechatAppkey() {
        return wechatAppkey;
    }

    public String getQq_app_id() {
        return qq_app_id;
    }

    public int getBindSelectType() {
        return bindSelectType;
    }

    /**
     * Both files can be read. The online file is read second, so its channel, WeChat values, game
     * type and game id overwrite those from ids_config.txt.
     */
    public void readFromIdsConfig() {
        if (isFileExists("ids_config.txt")) {
            Log.i("unifyLoginCache", "read ids_config.txt");
            readResFromCasual();
        }
        if(isFileExists("ids_zenvidex_config.txt")){
            Log.i("unifyLoginCache", "read ids_zenvidex_config.txt");
            readResFromOnline();
        }else{
            Log.i("unifyLoginCache", "ids_config.txt and skynet_config.txt non-existent");
        }
        Log.i("unifyLoginCache", "channel = " + channel);
        Log.i("unifyLoginCache", "wechatAppkey set = " + !TextUtils.isEmpty(wechatAppkey));
        Log.i("unifyLoginCache", "wechatAppid = " + wechatAppid);
        Log.i("unifyLoginCache", "gametype = " + gametype);
    }

    private void readResFromCasual(){
        channel = ResourceLoader.getDefault(mActivity).getConfig("channel_id");
        wechatAppkey = ResourceLoader.getDefault(mActivity).getConfig("weixin_app_key");
        wechatAppid = ResourceLoader.getDefault(mActivity).getConfig("weixin_app_id");
        // Integer.parseInt throws if game_type is missing or not numeric. Nothing here catches it,
        // so it propagates out of the constructor.
        gametype = Integer.parseInt(ResourceLoader.getDefault(mActivity).getConfig("game_type"));
        gameId = ResourceLoader.getDefault(mActivity).getConfig("game_id");
        qq_app_id = ResourceLoader.getDefault(mActivity).getConfig("qq_app_id");
        String bindSelectTypeString = ResourceLoader.getDefault(mActivity).getConfig("bind_select_type");
        // bind_select_type is optional; without it bindSelectType stays 0.
        if (!TextUtils.isEmpty(bindSelectTypeString)) {
            bindSelectType = Integer.parseInt(bindSelectTypeString);
        }
    }

    /**
     * Sets no qq_app_id or bindSelectType, so those keep any values from readResFromCasual.
     */
    private void readResFromOnline(){
        channel =  ResourceLoaderOnline.getDefault(mActivity).getConfig("channel_id");
        wechatAppkey =  ResourceLoaderOnline.getDefault(mActivity).getConfig("WECHAT_APP_ID");
        wechatAppid =  ResourceLoaderOnline.getDefault(mActivity).getConfig("WECHAT_APP_KEY");
        gametype = Integer.parseInt(ResourceLoaderOnline.getDefault(mActivity).getConfig("game_type"));
        gameId = ResourceLoader.getDefault(mActivity).getConfig("game_id");
    }

    /**
     * Checks for the file by opening it. Any exception, including a missing file, returns false.
     */
    public boolean isFileExists(String filename){
        boolean isExist=false;
        try {
            AssetManager assetManager = mActivity.getAssets();
            InputStream is = assetManager.open(filename);
            if(is!=null) isExist=true;
        } catch (Exception e) {
            System.out.println(filename + "not exist");
        }
        return isExist;
    }

    /**
     * optString yields "" for a missing app_key or app_secret. IO or JSON errors are only printed
     * and leave both values null.
     */
    public void readAppInfoFromAssetsFile(Activity ctx) {

        try {
            InputStream inputStream = ctx.getAssets().open("whale/config");
            String strJson = JoUtils.readFile(inputStream);
            JSONObject jo = new JSONObject(strJson);

            String consumer_key = jo.optString("app_key");
            String consumer_secret = jo.optString("app_secret");
            setConsumerKey(consumer_key);
            setConsumerSecret(consumer_secret);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserdataType(int userdataType) {
        this.userdataType = userdataType;
    }

    public int getUserdataType() {
        return this.userdataType;
    }

    /**
     * True only when userdataType is 0, which is also its default before any setter call.
     */
    public boolean showSelectDialog() {
        if (this.userdataType == 0) {
            return true;
        }else {
            return false;
        }
    }

    public void setGametype(int gametype) {
        this.gametype = gametype;
    }

    public int getGametype() {
        return gametype;
    }

    /**
     * Only game type 1 counts as online, so the default 2 returns false.
     */
    public boolean isOnlineGame(){
        return gametype == 1;
    }
}
