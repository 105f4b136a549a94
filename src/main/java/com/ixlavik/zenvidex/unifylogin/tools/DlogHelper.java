/*
 * Reports login and user-centre events through the CalbeDexV2API class, but events are sent only
 * after initDlogSdk has set the initialised flag and that class can still be loaded. Every event
 * ID given to CustomEvent, CustomEventPoint or addEventStart has the current time stored in one
 * shared static map. getExtAndTime later turns that stored time into a JSON string holding the
 * elapsed time, and getPidAndUid places that string next to the player and account IDs.
 * getMoreReportData builds a separate JSON string from app, SDK, login-type and device details
 * under short keys.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.ixlavik.zenvidex.unifylogin.action.UserHelper;
import com.ixlavik.zenvidex.unifylogin.bean.LoginType;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DlogHelper {
    private static String TAG = "DlogHelper";
    /**
     * Set to true only by initDlogSdk, and nothing here sets it back to false. CustomEvent and
     * CustomEventPoint send nothing while it is false.
     */
    private static boolean isInit = false;
    /**
     * Holds the newest timestamp in milliseconds for each event ID. A repeated ID overwrites its
     * earlier time, and nothing here removes entries, so elapsed time is always measured from the
     * most recent recording.
     */
    private static HashMap<String,Long> eventTime = new HashMap();

    public static final String GUEST_LOGIN          = "IDSTLG02000001";
    public static final String PHONEPASSWD_LOGIN    = "IDSTLG02000002";
    public static final String QQ_LOGIN             = "IDSTLG02000003";
    public static final String WECHAT_LOGIN         = "IDSTLG02000004";
    public static final String USERNAME_LOGIN       = "IDSTLG02000005";
    public static final String PHONECODE_LOGIN      = "IDSTLG02000006";

    public static final String LOGIN_SUCCESS        = "IDSTLG02000007";
    public static final String LOGIN_FAIL           = "IDSTLG02000008";
    public static final String LOGIN_AUTO           = "IDSTLG02000009";
    public static final String LOGIN_AUTO_SUCCESS   = "IDSTLG02000010";
    public static final String LOGIN_AUTO_FAIL      = "IDSTLG02000011";
    public static final String LOGIN_CANCEL         = "IDSTLG02000012";
    public static final String LOGIN_SHOW_LOGINVIEW = "IDSTLG02000013";

    public static final String USERCENTER_SHOW                  = "IDSTLG02000101";
    public static final String USERCENTER_BINDPHONE             = "IDSTLG02000102";
    public static final String USERCENTER_BINDPHONE_SUCCESS     = "IDSTLG02000103";
    public static final String USERCENTER_READNAME              = "IDSTLG02000104";
    public static final String USERCENTER_READNAME_SUCCESS      = "IDSTLG02000105";
    public static final String USERCENTER_SETPASSWD             = "IDSTLG02000106";
    public static final String USERCENTER_SETPASSWD_SUCCESS     = "IDSTLG02000107";
    public static final String USERCENTER_CHANGEPASSWD          = "IDSTLG02000108";
    public static final String USERCENTER_CHANGEPASSWD_SUCESS   = "IDSTLG02000109";
    public static final String USERCENTER_WECHATINFO            = "IDSTLG02000110";
    public static final String USERCENTER_WECHATINFO_SUCCESS    = "IDSTLG02000111";
    public static final String USERCENTER_CompleteSomeTask      = "IDSTLG02000112";

    public static final String BINDTOOLS_SHOWDIALOG_BINDNOW     = "IDSTLG02000201";
    public static final String BINDTOOLS_SHOWDIALOG_CONTINUE    = "IDSTLG02000202";
    public static final String BINDTOOLS_SHOWDIALOG_BINDSUCCESS = "IDSTLG02000203";
    public static final String BINDTOOLS_SHOWFLOAT_CLICK        = "IDSTLG02000204";
    public static final String BINDTOOLS_SHOWFLOAT_SHOW_DIALOG  = "IDSTLG02000205";
    public static final String BINDTOOLS_SHOWFLOAT_SHOW_DIALOG_PHONE  = "IDSTLG02000206";


    public static final String CodeView_Show         = "IDSTLG02000301";
    public static final String CodeView_Back         = "IDSTLG02000302";

    public static final String PhoneLoginDialog_SHOW      = "IDSTLG02000207";
    public static final String PhoneLoginDialog_Next      = "IDSTLG02000208";


    public static final String Realname_Verify_Show      = "VerifyID_Show";
    public static final String Realname_Verify_Submit    = "VerifyID_Submit";
    public static final String Realname_Verify_Success   = "VerifyID_Success";
    public static final String Realname_Alert_Show       = "VerifyID_Alert";


    public static final String ONE_CLICK_SUCCESS         = "OneClick_Success";
    public static final String ONE_CLICK_CANCEL          = "OneClick_Cancel";
    public static final String ONE_CLICK_FAIL            = "OneClick_Fail";
    public static final String PHONE_NUM_SUCCESS         = "PhoneNum_Success";
    public static final String LOGIN_PANEL_ONE_CLICK         = "LoginPanel_OneClick";
    public static final String LOGIN_PANEL_PHONE_NUM         = "LoginPanel_PhoneNum";

    public static final String VerifyDeviceIdReport         = "VerifyDeviceIdReport";

    public static final String LOGIN_TYPE_PARAM = "login_type";
    public static final String LOGIN_TYPE_GUEST = "0";
    public static final String LOGIN_TYPE_PHONE_PASSWD = "1";
    public static final String LOGIN_TYPE_PHONE_CODE = "2";
    public static final String LOGIN_TYPE_USERNAME = "3";
    public static final String LOGIN_TYPE_QQ = "4";
    public static final String LOGIN_TYPE_WECHAT = "5";

    /**
     * Only checks isEnable and then sets isInit. None of the context, game, key, channel, device
     * or version arguments is read in this body.
     */
    public static void initDlogSdk(Context context, String gameId, String gameKey, String channel, String nudid, String sdkversion){
        if(!isEnable()){
            // Returns with isInit still false, so later CustomEvent and CustomEventPoint calls
            // only record timestamps.
            Log.i(TAG,"init dloghelp fail , dlog enable");
            return;
        }

        isInit = true;
    }

    public static void setGameUid(String gameUid){
        CalbeDexV2API.setGameUid(gameUid);
    }

    /**
     * Probes for the class with initialize set to false, using the class loader of the
     * UnifyLoginCache instance. Any Throwable, including a missing class or a linkage error,
     * yields false. Every event call repeats this lookup.
     */
    public static boolean isEnable(){
        boolean isEnable = false;
        try {
            Class.forName(	"com.calbedex.v2.CalbeDexV2API", false, UnifyLoginCache.get().getClass().getClassLoader());
            isEnable = true;
        } catch (Throwable ignore) {
        }
        return isEnable;
    }

    /**
     * Sends value both as the event parameter value and as ExtStr1.
     */
    public static void CustomEvent(String  eventID,String param,String value){
        Log.e(TAG,"CustomEvent  isInit："+isInit);
        // Recorded before the enabled check, so getExtAndTime can time this event even when
        // nothing is sent.
        eventTime.put(eventID,System.currentTimeMillis());
        if(isInit && isEnable()){
            Log.d(TAG,"CustomEvent inside eventID:"+eventID+" param:"+param+" value:"+value);
            CustomEventVo customEvnetVo = new CustomEventVo();
            customEvnetVo.setEventId(eventID);
            customEvnetVo.setEventParam(param);
            customEvnetVo.setEventParamValue(value);
            customEvnetVo.setExtStr1(value);
            CalbeDexV2API.CustomEventFlow(customEvnetVo);
        }
    }

    /**
     * Works like CustomEvent, except that ExtStr1 carries ext and its timestamp is stored after
     * the send attempt.
     */
    public static void CustomEventPoint(String  eventID,String param,String value,String ext){
        Log.e(TAG,"CustomEventPoint  isInit："+isInit);
        if(isInit && isEnable()){
            Log.d(TAG,"CustomEvent inside eventID:"+eventID+" param:"+param+" value:"+value+"ext:"+ext);
            CustomEventVo customEvnetVo = new CustomEventVo();
            customEvnetVo.setEventId(eventID);
            customEvnetVo.setEventParam(param);
            customEvnetVo.setEventParamValue(value);
            // ext null or "" falls back to value. For example, ext "" with value "5" sends "5",
            // while ext "{\"k\":1}" sends that string.
            customEvnetVo.setExtStr1(TextUtils.isEmpty(ext)?value:ext);
            CalbeDexV2API.CustomEventFlow(customEvnetVo);
        }

        eventTime.put(eventID,System.currentTimeMillis());
    }

    /**
     * Returns null when no time was ever recorded for eventID. Otherwise it returns JSON with
     * elapsedTime in milliseconds and an error key when error is non-null. For example, a time
     * stored at 1000 read at 1250 gives elapsedTime 250. The entry stays in the map, so repeated
     * calls keep measuring from that same start.
     */
    public static String getExtAndTime(String eventID, String  error){

        JSONObject json=new JSONObject();
        Long endEvntTime   = System.currentTimeMillis();
         Long startTime = eventTime.get(eventID);

        if (startTime == null) {
            return null;
        }

        Long time = eventTime.get(eventID);
        Long elapsedTime = endEvntTime - time;

        try {
            if (error != null)
                json.put("error", error.toString());
            json.put("elapsedTime", elapsedTime);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }
    /**
     * Marks a start time for later timing without reporting anything.
     */
    public static void addEventStart(String  eventID){
        eventTime.put(eventID,System.currentTimeMillis());
    }
    /**
     * The result depends on the current login result from AccountManager. When extr is non-empty,
     * a time key is added whose value is the JSON string from getExtAndTime, kept as a string
     * rather than a nested object.
     */
    public static String getPidAndUid(String extr){
        JSONObject json=new JSONObject();
        try {
            json.put("pid",AccountManager.getInstance().getUnifyLoginResult().player.player_id);
            json.put("uid",AccountManager.getInstance().getUnifyLoginResult().account.uid);
            if(!TextUtils.isEmpty(extr)){

                // If no start time exists, getExtAndTime returns null, and JSONObject.put with a
                // null value removes the key, so time is simply absent.
                json.put("time",getExtAndTime(extr, null)
);
            }

        }catch (Exception  e){
            // A null login result, player or account lands here. Keys put before the failure
            // remain, so the result may be "{}" or hold only pid.
            Log.e(TAG,"getPidAndUid:UnifyLoginResult.player on a null object reference ");
        }

        return json.toString();
    }

    /**
     * Looks up the static setNewDeviceId(String) by reflection and invokes it with a null
     * receiver. A missing class or method, or a failure inside the call, is logged at debug level
     * and otherwise ignored.
     */
    public static void setDlogDeviceId(String deviceId){
        try {
            Class cDsApi = Class.forName("com.calbedex.v2.CalbeDexV2API" );
            Method mSetNudid = cDsApi.getMethod("setNewDeviceId" , String.class);
            mSetNudid.invoke(null , deviceId);
        }catch (Exception e){
            Log.d(TAG,"setDlogDeviceId e: "+e.getMessage());
        }
    }

    /**
     * Puts the app version name, SDK version, login-type label, player ID and nudid, then the
     * target SDK, OS API level, model, brand, IMEI, READ_PHONE_STATE flag, Android ID, MAC
     * address, ACCESS_WIFI_STATE flag and SD-card flag. A single catch covers all of them, so an
     * exception keeps the keys already put and skips the rest. Null values are dropped by
     * JSONObject.put.
     */
    public static String getMoreReportData(Context context){
        JSONObject extJsonObject = new JSONObject();
        try {
            extJsonObject.put("g1",ContextUtil.getVersionName(context));
            extJsonObject.put("s1", UnifyLoginCache.get().getSdkVersion());
            extJsonObject.put("s2", getLoginType(context));
            extJsonObject.put("s3",AccountManager.getInstance().getplayerid());
            extJsonObject.put("s4",UnifyLoginCache.get().getNudid());
            extJsonObject.put("p1",context.getApplicationInfo().targetSdkVersion);
            extJsonObject.put("p2",Build.VERSION.SDK_INT);
            extJsonObject.put("p3",Build.MODEL);
            extJsonObject.put("p4",Build.BRAND);
            extJsonObject.put("p5",ContextUtil.getIMEI(context));
            extJsonObject.put("p6",getImeiPermission(context));
            extJsonObject.put("p7",getAndroidId(context));
            extJsonObject.put("p8",ContextUtil.getLocalMacAddress(context));
            extJsonObject.put("p9",getMacAddressPermission(context));
            extJsonObject.put("p10",getSDCardPermission(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,"getMoreReportData:"+extJsonObject.toString());
        return extJsonObject.toString();
    }

    /**
     * Maps the last login type to a label. Hdevice gives devLg; Hphone, Hcode, Huser and JIGUANG
     * give accLg; Hqq and Hwx give ThirdLg; any other value keeps the default chlLg. A new
     * UserHelper is built on each call.
     */
    private static String getLoginType(Context context) {
        String loginType = "chlLg";
        UserHelper userHelper = new UserHelper(context);
        if(userHelper.getLastLoginType()== LoginType.Hdevice.getValue()){
            loginType = "devLg";
        }else if(userHelper.getLastLoginType() == LoginType.Hphone.getValue() || userHelper.getLastLoginType() == LoginType.Hcode.getValue()
                || userHelper.getLastLoginType() == LoginType.Huser.getValue()
                || userHelper.getLastLoginType() == LoginType.JIGUANG.getValue()){
            loginType = "accLg";
        }else if(userHelper.getLastLoginType() == LoginType.Hqq.getValue() || userHelper.getLastLoginType() == LoginType.Hwx.getValue()){
            loginType = "ThirdLg";
        }
        return loginType;
    }

    private static String getImeiPermission(Context context){
        // Reported as "y" or "n" rather than a boolean, matching the other permission flags in
        // getMoreReportData.
        return ContextUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)?"y":"n";
    }

    private static String getMacAddressPermission(Context context){
        return ContextUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)?"y":"n";
    }

    /**
     * Reads the entry under the ANDROID_ID key through the content resolver. A null result drops
     * the p7 key from getMoreReportData.
     */
    public static String getAndroidId(Context context) {
        String ANDROID_ID = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    private static String getSDCardPermission(Context context){
        return ContextUtil.isSdcardReadable(context)?"y":"n";
    }

}
