/*
 * Static facade for a login SDK. init stores the activity, prepares UnifyLoginCache and, unless
 * UnifyDebug is active, initializes the token, the device id and third-party login.
 * login(activity, type, data) first obtains a uuid and then dispatches to one of the login
 * routines. Each login route ends by calling the UnifyLoginListener registered through
 * setLoginListener, with loginSuccess carrying UserInfo.createUserInfo() or with loginFail
 * carrying an error code. Shared state lives in mActivity, mLoginListener, the AccountManager
 * login result and the UnifyLoginCache token, so init and setLoginListener must run before any
 * login call. Phone, real-name, agreement and account calls report through a per-call
 * UnifyListener, mostly via notifyUnifylistenerResult, which skips a null listener.
 */
package com.ixlavik.zenvidex.unifylogin;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.Debug.UnifyDebug;
import com.ixlavik.zenvidex.unifylogin.Utils.ULog;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginHelper;
import com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest;
import com.ixlavik.zenvidex.unifylogin.action.UserHelper;
import com.ixlavik.zenvidex.unifylogin.action.WechatAndQQHelper;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatAndQQstatusCallback;
import com.ixlavik.zenvidex.unifylogin.bean.CodeType;
import com.ixlavik.zenvidex.unifylogin.bean.LoginType;
import com.ixlavik.zenvidex.unifylogin.bean.Player;
import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.GetAgreementListener;
import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.ModifyUserInfoListener;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.callback.UserTaskCallback;
import com.ixlavik.zenvidex.unifylogin.dialog.AccountsDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.ChangePhoneDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.PhoneLoginDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.SafeNotifyDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.UnifyLoginDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.UserAgreementDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.UserCenterDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.VerifyIDDialog;
import com.ixlavik.zenvidex.unifylogin.third.jiguang.JiguangLoginManager;
import com.ixlavik.zenvidex.unifylogin.tools.AgreementCache;
import com.zenvidex.library.nuuid.wrapper.ApplicationProvider;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;
import com.ixlavik.zenvidex.unifylogin.tools.InitHelper;
import com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil;
import com.ixlavik.zenvidex.unifylogin.tools.LocalAccounts;
import com.ixlavik.zenvidex.unifylogin.tools.ResourceTools;
import com.ixlavik.zenvidex.unifylogin.tools.SelectBindAccountHelper;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.VerifyIDUtil;
import com.ixlavik.zenvidex.unifylogin.tools.WorthUserTools;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.CallBackManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UserTaskManger;
import com.zenvidex.library.nuuid.UuidCallback;
import com.zenvidex.library.nuuid.UuidGetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一登录 SDK 接口
 *
 */
public class UnifyLoginApi {


    /**
     * Lazily created by getInstance. Only the instance methods openDebugMode,
     * onRequestPermissionsResult and setGuestLoginShowPhoneLogs need it, and everything else is
     * static.
     */
    private static UnifyLoginApi instance;
    /**
     * Set only by init and null before that. setUserdataType and the showAgreement callback read
     * it instead of taking an activity parameter.
     */
    private static Activity mActivity;
    /**
     * Set only by setLoginListener. quickLogin, loginWithThirdParty and getAccountInfo call it
     * without a null check, so it must be set before any login call.
     */
    private static UnifyLoginListener mLoginListener;
    private static String TAG="UnifyLoginApi";

    /**
     * Rewritten on every guestLogin call from the "GuestLoginShowPhoneLogs" entry of its data map.
     * It becomes true only when that value equals the String "1".
     */
    public static boolean guestLoginShowPhoneLogs=false;
    public static boolean isCloseLoginPanel = false;

    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static UnifyLoginApi getInstance(){
        if (instance == null){
            instance = new UnifyLoginApi();
        }
        return instance;
    }

    private UnifyLoginApi(){

    }

    /**
     * open debug model
     *
     */
    public void openDebugMode(int port){
        // The port is passed straight to the UnifyDebug singleton. Once UnifyDebug.isDebug() is
        // true, many entry points below route to UnifyDebug.login instead of the network.
        UnifyDebug.getInstance().setDebugModel(port );
    }

    //-----------------------------------------------------------------
    //------------------------------SDK初始化-------------------------
    //-----------------------------------------------------------------
    /**
     * 统一登录SDK初始化    记录activity变量，初始化相关参数
     * @param activity 当前的activity
     */
    public static void init(Activity activity){
        // The activity is stored before anything else so that static calls made later without an
        // activity (setUserdataType, showAgreement) can use it.
        mActivity = activity;
        ApplicationProvider.inject(activity.getApplicationContext());
        // Called with the activity here, before any of this class's no-argument
        // UnifyLoginCache.get() calls such as those in login's uuid builder.
        UnifyLoginCache.get(activity);
        Log.i(TAG,"sdk version ==> 1.4.0_20190717");
        // In debug mode the token, the third-party version check, the udid and JiguangLoginManager
        // are not initialized at all.
        if(!UnifyDebug.isDebug()){
            InitHelper.initToken(activity);
            WechatAndQQHelper.checkoutSdkSupportVersion();
            InitHelper.initUdid(activity,true);
            JiguangLoginManager.initSDK(activity);
        }
    }

    /**
     * 统一登录SDK初始化    记录activity变量，初始化相关参数
     * @param activity 当前的activity
     * @param data 初始化数据
     */
    public static void init(Activity activity, HashMap<String, Object> data) {
        // Both branches end in init(activity). Only the non-debug branch first hands the data map
        // to InitHelper.initAppKey, so the app key is in place before init's token and udid setup
        // runs.
        if(UnifyDebug.isDebug()) {
            init(activity);
        }else{

            InitHelper.initAppKey(activity,data);
            init(activity);
        }
    }
    /**
     * 设置登录回调
     * @param loginListener 登录结果的回调
     */
    public static void setLoginListener(UnifyLoginListener loginListener){
        // Stored both here and in CallBackManager. loginWithChannel reads the listener from
        // CallBackManager while the other routes use mLoginListener, and setting it through this
        // method keeps the two the same.
        mLoginListener = loginListener;
        CallBackManager.getInstance().setLoginListener(mLoginListener);
    }
    /**
     * 记录UserTaskCallback  设置UserTaskManger
     * @param userTaskCallback UserTaskCallback
     */
    public static void setmUserTaskCallback(UserTaskCallback userTaskCallback){
        // Written directly onto the manager. bindPhone, verifyID and verifyIDView later call
        // UserTaskManger.notifyUserTaskComplete, which is the path this callback serves.
        UserTaskManger.getInstance().userTaskCallback = userTaskCallback;
    }

    /*
     * 设置应该获取用户哪种数据。
     *
     *@param userdataType 用户数据权限。
     */
    public static void setUserdataType(int userdataType){
        Log.i(TAG,"setUserdataType = " + userdataType);
        // Uses mActivity, so init must have run first.
        UnifyLoginCache.get(mActivity).setUserdataType(userdataType);
    }

    /**
     * 用户信息修改监听
     */
    public static ModifyUserInfoListener modifyUserInfoListener;
    public static void setModifyUserInfoListener(ModifyUserInfoListener ModifyUserInfoListener) {
        modifyUserInfoListener = ModifyUserInfoListener;
    }

    /**
     * 隐藏3方登录按钮。
     * @param type 隐藏类型。
     */
    public static void setThirdLoginButtonHide(int type){
        // Only stores the value on the PropertyManager singleton; nothing else happens here.
        PropertyManager.getInstance().hideType = type;
    }

    //-----------------------------------------------------------------
    //------------------------------登录等接口---------------------------
    //-----------------------------------------------------------------

    /**
     * 此接口为封装好的登录接口，先获取uuid，再按类型登录
     * 调用此API后，结果通过回调通知cp
     * @param type 登录类型   0：token登录，1：游客，2：快速登陆，3：登录界面，4：手机弹框，5：手机验证码快速登录，6：第三方登录，7：账号密码，8：渠道登录
     * @param data 登录所需参数
     *
     */
    public static void  login(final Activity activity,final int type, final HashMap<String, Object> data){
        // type selects the route after the uuid arrives. For example, 0 token login, 2 quickLogin,
        // 5 loginWithPhone, 8 loginWithChannel. A type outside 0 to 8 does nothing, and no
        // listener is called.
        Log.i("UnifyAccount", "login_type: " + type);

        // gameId and accessToken are read from the cache at call time, and the builder is
        // completed by inject(activity). Dispatch happens only inside onSuccess.
        UuidGetManager.getInstance().build()
                .gameId(UnifyLoginCache.get().getGameId())
                .accessToken(UnifyLoginCache.get().getAccessToken())
                .applyPermission(true)
                .uuidCallBack(new UuidCallback() {
                    @Override
                    public void onSuccess(String uuid) {
                        Log.i(TAG,"uuid_onSuccess = "+uuid);
                        if(type ==0){
                            login(activity,data);
                        }else if(type ==1){
                            guestLogin(activity,data);
                        }else if(type ==2){
                            quickLogin(activity,data);
                        }else if(type ==3){
                            loginUI(activity);
                        }else if(type ==4){
                            showPhoneLoginDialog(activity);
                        }else if(type ==5){
                            loginWithPhone(activity,data);
                        }else if(type ==6){
                            loginWithThirdParty(activity,data);
                        }else if(type ==7){
                            loginWithUsernamePassword(activity,data);
                        }else if(type ==8){
                            loginWithChannel(data);
                        }

                    }

                    @Override
                    public void onFailed(String msg) {
                        // A uuid failure is only logged. Neither the login listener nor the caller
                        // is notified, so no login route runs.
                        Log.i("","uudid_onFailed");

                    }
                }).inject(activity);

    }


    /**
     * 启动游戏时，使用此接口，调用此API后，结果通过回调通知cp
     * <p>此接口为假自动登录，优先判断是否有token，如果没有对应游客登录，有则进行判断免登陆授权方式</p>
     * 如果登录成功，调用： 登录回调 setLoginListener
     *
     * @param activity
     * @param data
     */
    public static void login(final Activity activity, final HashMap data) {
        // Startup login. Without a token, or when the last login was third-party, it shows the
        // dialog or logs in as guest. Otherwise it verifies the stored token.
        if (UnifyDebug.isDebug()) {
            UnifyDebug.getInstance().login(activity,null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: empty token and gametype 1 shows UnifyLoginDialog, and empty token
                    // with any other gametype runs guestLogin. A stored non-third-party token goes
                    // to getAccountInfo with a null listener, so a failure there uses
                    // getAccountInfo's recovery branch instead of failing outright.
                    if (UnifyLoginCache.get(activity).isTokenEmpty()  || UnifyLoginHelper.lastLoginIsThirdLogin(activity)) {
                        if(UnifyLoginCache.get().getGametype()==1){
                            showUnifyLoginDialog(activity);
                        }else{
                            guestLogin(activity,data);
                        }
                    } else {
                        getAccountInfo(activity,null);
                    }
                }
            });
        }
    }
    /**
     * 快速登录，根据已有的token和上次的登录方式自动登录
     */
    private static void quickLogin(final Activity activity, final HashMap data) {

        // The checks run in a fixed order: debug, channel token passed in data, stored token,
        // channel token in SharedPreferences, and finally no token, which fails with
        // tokenNotExist.
        if (UnifyDebug.isDebug()) {
            UnifyDebug.getInstance().login(activity,null);
        }else if(UnifyLoginHelper.isChannelTokenLogin(data)){  //渠道自动登录(已传token)
            Log.i("UnifyAccount", "quickLogin: channelTokenLogin");
            // A non-null listener makes any verification failure end as loginFail with
            // errCode_Login_tokenOverdue, bypassing getAccountInfo's retry logic.
            getAccountInfo(activity, new UnifyListener() {
                public void onResult(int retcode, Object state) {
                    mLoginListener.loginFail(UnifyErrorCode.errCode_Login_tokenOverdue,null);
                }
            });
        }else if (!(UnifyLoginCache.get(activity).isTokenEmpty())) {
            Log.i("UnifyAccount", "quickLogin: unifyToken 有");

            // A stored token that is not a login token fails with errCode_Login_ChannelToken
            // without contacting the server.
            if(!UnifyLoginHelper.lastLoginTokenIsUnifyToken(activity)){   //不是登录鉴权token
                Log.i("UnifyAccount", "quickLogin: isUnifyToken:" + "NO");
                mLoginListener.loginFail(UnifyErrorCode.errCode_Login_ChannelToken,"token为渠道登录类型");
            }else{

                UserHelper userHelper = new UserHelper(activity);
                // Last login through QQ re-runs QQ authorization, but only if saved QQ parameters
                // exist; otherwise it fails with tokenNotExist. clearToken removes those
                // parameters.
                if(userHelper.getLastLoginType() == LoginType.Hqq.getValue()){     //qq自动登录
                    if(!UnifyLoginHelper.getInstance().getQQLoginParams(activity).isEmpty()){
                        Log.i("UnifyAccount", "quickLogin: ==> qq");
                        // The "qq" value matches loginWithThirdParty's contains("qq") check.
                        HashMap<String, Object> map = new HashMap<String, Object>(1);
                        map.put("type", "qq");
                        loginWithThirdParty(activity, map);
                    }else{
                        Log.i("UnifyAccount", "quickLogin: 参数不存在==> qq");
                        mLoginListener.loginFail(UnifyErrorCode.errCode_Login_tokenNotExist,"qq参数不存在");
                    }

                }else if (userHelper.getLastLoginType() == LoginType.Hwx.getValue()){  //微信自动登录
                    // Same rule as the QQ branch, using the saved WeChat parameters and the
                    // "wechat" type.
                    if(!UnifyLoginHelper.getInstance().getWechatLoginParams(activity).isEmpty()){
                        Log.i("UnifyAccount", "quickLogin: ==> wechat");
                        HashMap<String, Object> map = new HashMap<String, Object>(1);
                        map.put("type", "wechat");
                        loginWithThirdParty(activity, map);
                    }else{
                        Log.i("UnifyAccount", "quickLogin: 参数不存在==> wx");
                        mLoginListener.loginFail(UnifyErrorCode.errCode_Login_tokenNotExist,"wx参数不存在");
                    }

                }else{
                    Log.i("UnifyAccount", "quickLogin: token存在==> token登录");
                    // Any other last login type verifies the stored token, and a failure becomes
                    // tokenOverdue.
                    getAccountInfo(activity, new UnifyListener() {      //token自动登录
                        public void onResult(int retcode, Object state) {
                            mLoginListener.loginFail(UnifyErrorCode.errCode_Login_tokenOverdue," token过期");
                        }
                    });
                }
            }
        } else if (UnifyLoginHelper.getChannelTokenFromSharedPreferences(activity)){  //渠道token自动登录

            Log.i("UnifyAccount", "quickLogin: 渠道token登录==>");
            getAccountInfo(activity, new UnifyListener() {
                public void onResult(int retcode, Object state) {
                    mLoginListener.loginFail(UnifyErrorCode.errCode_Login_tokenOverdue,null);
                }
            });
        } else {
            Log.i("UnifyAccount", "quickLogin: token==> 无token");
            mLoginListener.loginFail(UnifyErrorCode.errCode_Login_tokenNotExist,"token不存在");
        }
    }
    /**
     * game 游客登陆接口
     */
    public static void guestLogin(final Activity activity, final HashMap data) {
        // Guest login reuses a stored token only when the previous login was also a guest login.
        // Otherwise UnifyLoginHelper performs a fresh device login that reports to mLoginListener.
        if (UnifyDebug.isDebug()) {
            UnifyDebug.getInstance().login(activity,null);
        } else {
            // Runs on every call, so a call with null data resets the flag to false.
            getInstance().setGuestLoginShowPhoneLogs(data);
            if (!UnifyLoginCache.get(activity).isTokenEmpty() && UnifyLoginHelper.lastLoginTypeIsGuest(activity)) {
                Log.i("UnifyAccount", "guestLogin ---> token.login()");
                getAccountInfo(activity, null);
            } else {
                Log.i("UnifyAccount", "guestLogin ---> Device.login()");
                UnifyLoginHelper.getInstance().guestLogin(activity, false, mLoginListener);
            }
        }
    }

    /**
     * Example: "1" gives true, while "0" or a missing key gives false. An Integer 1 also gives
     * false because Integer.equals("1") compares against a String.
     */
    private void setGuestLoginShowPhoneLogs(HashMap data){
        String isShowphoneNumListKey="GuestLoginShowPhoneLogs";

        if(data ==null || data.get(isShowphoneNumListKey) ==null){
            guestLoginShowPhoneLogs =false;
            return;
        }
        guestLoginShowPhoneLogs = data.get(isShowphoneNumListKey).equals("1");
    }
    /**
     * game 登录界面接口，没有token时弹出登录窗口
     */
    public static void loginUI(final Activity activity) {

        // Shows the login dialog only when no token is stored; otherwise the token is verified
        // through getAccountInfo with recovery enabled.
        if (UnifyDebug.isDebug()) {
            UnifyDebug.getInstance().login(activity,null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (UnifyLoginCache.get(activity).isTokenEmpty()) {
                        showUnifyLoginDialog(activity);
                    } else {
                        getAccountInfo(activity,null);
                    }
                }
            });
        }
    }

    /**
     * @Description ：  显示统一登陆弹窗
     * @param activity
     */
    private static void showUnifyLoginDialog(final Activity activity){
        // Shown on the UI thread. If AccountManager already holds a login result, its player id is
        // set on DlogHelper before the "casualGuestLogin" event is logged, so the event carries
        // that id.
        if(UnifyDebug.isDebug()){
            UnifyDebug.getInstance().login(activity,null);
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnifyLoginDialog dialog = new UnifyLoginDialog(activity, mLoginListener);
                    dialog.show();
                    if(AccountManager.getInstance().getUnifyLoginResult()!=null){
                        DlogHelper.setGameUid(AccountManager.getInstance().getUnifyLoginResult().player.player_id);
                        DlogHelper.CustomEvent("casualGuestLogin","","");
                    }

                }
            });
        }
    }
    /**
     * game CP启动使用第三方登录
     * @param activity 被调用的activity
     * @param data  type: qq 或 wechat
     */
    public static void loginWithThirdParty(Activity activity, Map<String, Object> data) {
        // data must hold a String under "type". Matching uses contains and tests "qq" first, so
        // any value containing "qq" takes the QQ route even if it also contains "wechat". Other
        // values fail with code -1.
        if (UnifyDebug.isDebug()) {
            UnifyDebug.getInstance().login(activity,null);
        } else {
            final String type = (String) data.get("type");
            Log.i("UnifyAccount", "loginWithThirdParty type: " + type);

            if(type.contains("qq")) {
                UnifyLoginHelper.getInstance().qqAuth(activity, mLoginListener);
            }else if(type.contains("wechat")){
                UnifyLoginHelper.getInstance().wechatAuth(activity, mLoginListener);
            }else{
                mLoginListener.loginFail(-1,"login type error");
            }

        }
    }

    /**
     * game CP启动使用手机登录，弹出手机登录窗口。
     */
    public static void showPhoneLoginDialog(Activity activity) {

        if (UnifyDebug.isDebug()) {
            UnifyDebug.getInstance().login(activity,null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Opened in CodeType.login mode, with results going to the shared login
                    // listener.
                    PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, CodeType.login,mLoginListener);
                    phoneLoginDialog.showDialog(activity);
                }
            });

        }
    }

    /**
     * No debug check here. isRetrieve is true only when the "isRetrieve" entry is exactly "1";
     * null, empty or any other string gives false.
     */
    public static void loginWithPhone(Activity activity,Map<String, Object> data){
        String code = (String) data.get("code");
        String phone = (String) data.get("mobile");
        String isRetrieveFlag = (String) data.get("isRetrieve");

        boolean isRetrieve;
        if(isRetrieveFlag==null || TextUtils.isEmpty(isRetrieveFlag) || isRetrieveFlag.equals("1")==false){
            isRetrieve=false;
        }else{
            isRetrieve=true;
        }
        UnifyLoginHelper.getInstance().phoneLogin(activity,phone,code,isRetrieve,mLoginListener);

    }

    /**
     * cp 进行用户名+密码登录操作
     * @param data username：账户，password：密码
     */
    private static void loginWithUsernamePassword(final Activity activity, HashMap data) {

        String account = (String) data.get("username");
        String password = (String) data.get("password");

        // The listener overrides only delegate to InternalUnifyLoginListener's own handling; this
        // class adds nothing to the username route's result.
        UnifyLoginHelper.getInstance().loginByUserName(activity, account, password,new InternalUnifyLoginListener(){
            @Override
            public void loginSuccess(UserInfo userInfo) {
                super.loginSuccess(userInfo);
            }
            @Override
            public void loginFail(int errorCode,String msg) {
                super.loginFail(errorCode, msg.toString());
            }
        } );
    }


    /**
     * "loginInterface" picks the server interface, and every other entry with a non-empty key and
     * non-null value is copied into params as a string. Example: {loginInterface:"x", uid:123}
     * gives interface "x" and params {uid:"123"}.
     */
    private static void loginWithChannel(HashMap<String, Object> data){
        Log.i(TAG,"loginWithChannel");
        String interfaceValue=null;
        HashMap<String,String> params=null;

        String interfaceKey="loginInterface";
        // A non-String key or a non-String loginInterface value throws ClassCastException, which
        // is caught here and reported as loginFail(-1, "param error").
        try{
            if(data !=null && data.get(interfaceKey)!=null){
                interfaceValue =(String)data.get(interfaceKey);
            }
            if(data !=null){
                params=new HashMap<>();
                Iterator it =data.keySet().iterator();
                while(it.hasNext()){
                    String key=(String)it.next();
                    if(!TextUtils.isEmpty(key) && data.get(key )!=null && !interfaceKey.equals(key)){
                        params.put(key, data.get(key).toString());
                        Log.d(TAG, " key: " + key);
                    }
                }
            }
        }catch (Exception e){
            Log.i(TAG,"loginWithChannel e: " + e.getMessage());
            CallBackManager.getInstance().getLoginListener().loginFail(-1,"param error");
            return ;
        }
        Log.i(TAG,"loginWithChannel "+interfaceKey +": " + interfaceValue);
        // Null data or a missing interface value both end as "param error" without a request.
        if(params !=null && interfaceValue !=null){
            // Success and failure both go to the listener held by CallBackManager, not
            // mLoginListener. Every failure is reported with code -1.
            UnifyLoginRequest.getInstance().accountloginByChannal(interfaceValue, params, new RequestCallback() {
                @Override
                public void onSuccess(int responseCode, Object obj) {

                    Log.i(TAG, "loginWithChannel onSuccess");

                    UserInfo userInfo= UserInfo.createUserInfo();
                    CallBackManager.getInstance().getLoginListener().loginSuccess(userInfo);



                }

                @Override
                public void onFail(int statusCode, Object obj) {


                    Log.i(TAG, "loginWithChannel onFail code: " + statusCode);
                    String msg="";
                    // A statusCode of -1 means obj already is the message. Any other code means
                    // obj is a server response whose desc field is shown.
                    if(statusCode !=-1){
                        UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(obj.toString());
                        msg=response.desc;
                    }else{
                        msg=obj.toString();
                    }

                    CallBackManager.getInstance().getLoginListener().loginFail(-1,msg);

                }
            });
        }else{
            CallBackManager.getInstance().getLoginListener().loginFail(-1,"param error");
        }


    }


    /**
     *     //获取用户信息
     * @param quickLoginListener  快速登录的回调
     */
    private static void getAccountInfo(final Activity activity,final UnifyListener quickLoginListener) {

        // Verifies the stored credentials on the UI thread behind a loading bar. With a
        // quickLoginListener, a failure is handed to it. Without one, the method tries to recover:
        // it shows the dialog for online games, or after a 401 it clears the token and logs in
        // again by the last login type.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogUtil.getInstance().showLoadingBar(activity);
                UnifyLoginRequest.getInstance().verifyCredentials(null, new RequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object obj) {
                        LoadingDialogUtil.getInstance().closeLoadingBar();
                        UserInfo userInfo= UserInfo.createUserInfo();
                        mLoginListener.loginSuccess(userInfo);

                    }

                    @Override
                    public void onFail(int statusCode, Object obj) {
                        LoadingDialogUtil.getInstance().closeLoadingBar();
                        // The listener is called before the token is cleared. A token is cleared
                        // only when the failure text ends with " 401".
                        if(quickLoginListener !=null){

                            quickLoginListener.onResult(-1,"");
                            if(obj.toString().endsWith(" 401")){
                                clearToken(activity);
                            }
                        }else{
                            // Online games always fall back to the login dialog, whatever the
                            // failure.
                            if(UnifyLoginCache.get().isOnlineGame()){
                                showUnifyLoginDialog(activity);
                            }else if (!(UnifyLoginCache.get(activity).isTokenEmpty())) {
                                UserHelper userHelper = new UserHelper(activity);
                                // Example: a failure ending in " 401" after a device login clears
                                // the token and calls guestLogin(null), which with the token just
                                // cleared performs a fresh device login. QQ and WeChat
                                // re-authorize through loginWithThirdParty.
                                if (obj.toString().endsWith(" 401")) {        //token过期处理
                                    clearToken(activity);
                                    if(userHelper.getLastLoginType() == LoginType.Hdevice.getValue()){      //游客自动登录
                                        guestLogin(activity,null );

                                    }else if(userHelper.getLastLoginType() == LoginType.Hqq.getValue()){
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("type", "qq");
                                        loginWithThirdParty(activity, map);      //qq自动登录
                                    }else if (userHelper.getLastLoginType() == LoginType.Hwx.getValue()){
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("type", "wechat");
                                        loginWithThirdParty(activity, map);
                                    }else if(userHelper.getLastLoginType() == LoginType.JIGUANG.getValue()){
                                        // A JIGUANG last login is not retried and fails with code
                                        // -1.
                                        mLoginListener.loginFail(-1,"fail");
                                    }else{
                                        // Any other last login type falls back to guest login.
                                        guestLogin(activity,null );
                                    }
                                }else{
                                    // Failures other than 401 are reported with the raw failure
                                    // text.
                                    mLoginListener.loginFail(-1,obj.toString());
                                }
                            }else{
                                mLoginListener.loginFail(-1,obj.toString());
                            }
                        }
                    }

                });
            }

        });
    }

    /**
     * 当Activity onResume调用
     * <p>第三方授权完成，并客户端关闭授权面板后，验证授权信息</p>
     */
    public static void onResume(final Activity activity){

        // The first onResume only clears firstOnresume. Later calls ask WechatAndQQHelper for the
        // third-party result and close the loading bar whether it succeeded or failed.
        if(!WechatAndQQHelper.firstOnresume){
            WechatAndQQHelper.getResultstatus(new WechatAndQQstatusCallback() {
                @Override
                public void onSuccess() {
                    Looper.prepare();
                    LoadingDialogUtil.getInstance().closeLoadingBar();

                }

                @Override
                public void onFail() {

                    Looper.prepare();
                    LoadingDialogUtil.getInstance().closeLoadingBar();
                }
            });
        }else{
            WechatAndQQHelper.firstOnresume = false;
        }
        // The udid is refreshed only when UuidGetManager reports that this activity has been
        // injected.
        if(UuidGetManager.getInstance().isinject(activity)) {
            InitHelper.initUdid(activity, false);
        }
    }


//-----------------------------------------------------------------
//------------------------------短信验证码的接口---------------------------
//-----------------------------------------------------------------

    /**
     * 获取短信验证码
     * @param data type：验证码类型，mobile：手机号码
     *
     */
    public static void getVerificationCode(final Activity activity, Map<String, Object> data, final UnifyListener listener) {

        // A missing type or mobile returns code 2 at once, without a request.
        if(data ==null || data.get("type")==null || data.get("mobile")==null){
            notifyUnifylistenerResult(listener,2,"parameter error.");
            return;
        }
        final String type = (String) data.get("type");
        final String phone = (String) data.get("mobile");
        UnifyLoginRequest.getInstance().accountGetcode(type, phone, new RequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object obj) {

                // On success the raw response object is passed with code 0.
                notifyUnifylistenerResult(listener,0,obj);
            }

            @Override
            public void onFail(int statusCode, Object obj) {

                ResourceTools resTools = ResourceTools.getInstances(activity);
                // Status 2006 with NotUI set sends errCode_GetCode_HasBind to the listener. With
                // UI, the select dialog appears only if it is enabled and no phone is bound yet;
                // both other cases show the same change-error toast.
                if(statusCode == 2006){
                    if(UnifyLoginCache.get().getNotUI())
                    {
                        if(listener!=null){
                            listener.onResult(UnifyErrorCode.errCode_GetCode_HasBind, obj);
                        }
                    }else{
                        if(UnifyLoginCache.get().showSelectDialog() && !AccountManager.getInstance().isBindPhone()){
                            SelectBindAccountHelper.showSelectDialog(activity,statusCode,phone,obj.toString());

                        }else if(AccountManager.getInstance().isBindPhone()){

                            Toast.makeText(activity, resTools.getString("unifylogin_changephone_change_error"), Toast.LENGTH_SHORT).show();

                        }else{
                            Toast.makeText(activity, resTools.getString("unifylogin_changephone_change_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    // As in loginWithChannel, -1 means obj is the plain message; other codes are
                    // parsed for desc.
                    if(statusCode !=-1){
                        UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance().getResult(obj.toString());
                        Toast.makeText(activity, response.desc , Toast.LENGTH_SHORT).show();

                    }else{
                        Toast.makeText(activity, obj.toString() , Toast.LENGTH_SHORT).show();
                    }

                }
                // Every failure ends here with code 1 and the failure text. In the NotUI 2006 case
                // the listener therefore gets HasBind first and then 1.
                LoadingDialogUtil.getInstance().closeLoadingBar();
                notifyUnifylistenerResult(listener,1,obj.toString());
            }
        });
    }


    //-----------------------------------------------------------------
    //------------------------------退出账号等接口-------------------------
    //-----------------------------------------------------------------

    /**
     * 已停用的接口，不做任何处理
     * @param activity
     */
    public static void closeLoginWithThirdParty(final Activity activity, Map<String, Object> data) {

    }
    /**
     * @description ：  登出，清理token
     * @param activity
     */
    public static void logout(final Activity activity) {
        // Clears credentials first and only then tells the login listener through loginout.
        Log.i(TAG,"method ===>  logout");

        UnifyLoginApi.clearToken(activity);
        if (mLoginListener!=null){
            mLoginListener.loginout();
        }


    }

    /**
     * @Description ：  清理token 和LoginResult
     * @param activity
     */
    public static void clearToken(final Activity activity){
            //清空内存
            AccountManager.getInstance().setUnifyLoginResult(null);

            //清空缓存文件
            UserHelper helper = new UserHelper(activity);
            // Empty strings overwrite the persisted token pair, and the lines below empty the
            // cached token and secret. Afterwards login and loginUI treat the app as having no
            // token.
            helper.saveTokenAndSecret("", "");

            UnifyLoginCache.get().setAccessToken("");
            UnifyLoginCache.get().setTokenSecret("");
            UserHelper.clearPublicSDKToken(activity);
            // The saved QQ and WeChat parameters are removed as well, so quickLogin's QQ and
            // WeChat branches cannot reuse an earlier authorization.
            UnifyLoginHelper.getInstance().removeQQAuthParams(activity);
            UnifyLoginHelper.getInstance().removeWechatAuthParams(activity);
    }


//-----------------------------------------------------------------
//------------------------------安全认证对外的接口---------------------------
//-----------------------------------------------------------------

    /**
     * 切换账号，登出后显示本地历史账号列表
     */
    public static void switchAccount(final Activity activity){

        // Three outcomes. Not logged in gives a toast and a log entry only. No local accounts
        // gives loginFail(-1). Otherwise it logs out, which fires loginout, and then shows
        // AccountsDialog.
        if(AccountManager.getInstance().getUnifyLoginResult() == null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"请先登录",Toast.LENGTH_SHORT).show();
                }
            });
            ULog.e("switchAccount.error: 请先登录");

        } else if(LocalAccounts.getInstance().getUnifyLoginResultList().isEmpty()){
            if (mLoginListener!=null){
                mLoginListener.loginFail(-1,"local accounts is empty");
            }
            return;
        }else{

            /**
             * 切换账号验证，需要已经登陆了，
             */
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logout(activity);
                    AccountsDialog dialog = new AccountsDialog(activity);
                    dialog.show();;
                }
            });
        }
    }
    /**
     * 显示用户中心
     */
    public static void showUserCenter(final Activity activity,final UnifyListener listener){


        // The login check runs on the UI thread together with the dialog. An unlogged user gets
        // errCode_NotLoggedIn; otherwise the dialog opens and code 0 is sent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                /**
                 * 显示用户中心，需要已经登陆了，
                 */

                if(AccountManager.getInstance().getUnifyLoginResult() == null){

                    notifyUnifylistenerResult(listener,UnifyErrorCode.errCode_NotLoggedIn,"can't show UserCenter before login");
                }else{
                    UserCenterDialog dialog = new UserCenterDialog(activity);
                    dialog.show();;
                    notifyUnifylistenerResult(listener,0,"show UserCenter success");
                }
            }
        });
    }

//-----------------------------------------------------------------
//------------------------------安全认证对外的接口---------------------------
//-----------------------------------------------------------------

    /**
     * 获取当前账号信息， 数据在UserInfo里面
     */
    public static void getUserAccount(Activity activity,final UnifyListener listener){

        // The listener is called only when local accounts exist: code 1 if no UserInfo can be
        // built, code 0 with it otherwise. An empty list means no callback at all.
        if (!LocalAccounts.getInstance().getUnifyLoginResultList().isEmpty()) {
            UserInfo userInfo = UserInfo.createUserInfo();
            if (userInfo == null) {
                notifyUnifylistenerResult(listener,1, "empty userinfo");
            } else {
                notifyUnifylistenerResult(listener,0, userInfo);
            }
        }
    }

    /**
     * 游戏中进行手机绑定
     * @param data mobile：手机号码，code：验证码
     */
    public static void bindPhone(Activity activity,Map<String, Object> data,final UnifyListener listener){
        final String phone = (String) data.get("mobile");
        String code = (String) data.get("code");
        // On success the local phone is updated, the event is logged and the bindphone task is
        // completed before the caller gets errCode_Success. Failures return code 1 with the raw
        // object.
        UnifyLoginHelper.getInstance().bindphone(phone, code, new RequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object obj) {
                AccountManager.getInstance().updateLocalphone(phone);
                DlogHelper.CustomEventPoint("IDSTLG02000103",null,null,DlogHelper.getPidAndUid(""));
                UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.bindphone);
                notifyUnifylistenerResult(listener,UnifyErrorCode.errCode_Success,obj);
            }

            @Override
            public void onFail(int statusCode, Object obj) {
                notifyUnifylistenerResult(listener,1,obj);
            }
        });
    }

    /**
     *  更换手机号码
     * @param data mobile：手机号码，code：验证码
     *
     */
    public static void replacePhone(Activity activity,Map<String, Object> data, final UnifyListener listener) {

        // Missing mobile or code returns 2 without a request. The request also sends the cached
        // nudid.
        if(data ==null || data.get("mobile")==null || data.get("code")==null){
            notifyUnifylistenerResult(listener,2,"parameter error.");
            return;
        }

        final String phone = (String) data.get("mobile");
        final String code = (String) data.get("code");
        UnifyLoginRequest.getInstance().accountReplacephone( UnifyLoginCache.get().getNudid(), phone, code, new RequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object obj) {

                // All SDK dialogs are closed before the local phone is updated and the caller is
                // notified.
                UnifyLoginDialogManger.closeAlldialog();
                AccountManager.getInstance().updateLocalphone(phone);

                Log.d("UnifyAccount", "replace ==> success");
                notifyUnifylistenerResult(listener,UnifyErrorCode.errCode_Success,"replace success.");
            }

            @Override
            public void onFail(int statusCode, Object obj) {
                Log.d("UnifyAccount", "replace ==> fail" + " code="+statusCode + ", error=" + obj.toString());
                notifyUnifylistenerResult(listener,UnifyErrorCode.errCode_Fail,obj);
            }
        });
    }

    /**
     * 验证手机号码
     * @param data mobile：手机号码，code：验证码
     *
     */
    public static void verifyOldPhone(Activity activity, Map<String, Object> data,final   UnifyListener listener){

        // The null check and the emptiness check both return code 2, so an empty mobile or code
        // never reaches the server.
        if(data ==null || data.get("code")==null || data.get("mobile")==null){
            notifyUnifylistenerResult(listener,2,"parameter error.");
            return;
        }

        final String phone = (String) data.get("mobile");
        final String code = (String) data.get("code");

        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
            notifyUnifylistenerResult(listener,2,"parameter error.");
            return;
        }
        UnifyLoginRequest.getInstance().accountCheckBind(phone, code, new RequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object obj) {

                notifyUnifylistenerResult(listener,UnifyErrorCode.errCode_Success,obj);
            }

            @Override
            public void onFail(int statusCode, Object obj) {
                notifyUnifylistenerResult(listener,1,obj);
            }
        });

    }

    /**
     * 弹出绑定手机号，的界面
     * @param activity 上下文
     * @param data  未登录时记录的token、tokenSecret和playerId
     * @param unifyListener 回调
     */
    public static void showBindPhoneDialog(Activity activity,final HashMap<String, Object> data, final UnifyListener unifyListener){


        // data is meant to carry credentials recorded before SDK login. The whole body is inside a
        // try, so any exception, for example from null data, is only printed and the listener gets
        // no callback.
        try {

            // Saving happens first, so a player id or token saved here lets the next check pass.
            if(AccountManager.getInstance().getUnifyLoginResult() == null
                    && !data.isEmpty()){
                saveAuxiliaryInformation(activity,data);
            }

            // Still no login result and no token gives code 1 without opening a dialog.
            if(AccountManager.getInstance().getUnifyLoginResult() == null && UnifyLoginCache.get().isTokenEmpty()){
                unifyListener.onResult(1 ,"can't show bindPhoneView before login");
                Log.d("showBindPhoneDialog", "SDK未登录");

            }else if(UserInfo.createUserInfo().account_info.hasPhone.equals("1")){
                /**
                 * 已绑定手机，弹出换绑窗口
                 */
                ChangePhoneDialog changePhoneDialog = new ChangePhoneDialog(activity, new InternalUnifyLoginListener(){
                    @Override
                    public void loginSuccess(UserInfo userInfo) {
                        Log.d("showChangePhoneDialog", "绑定成功");
                        // Success is reported as the JSON string {"code":0,"desc":"success"}.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code",0);
                            object.put("desc","success");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(unifyListener!= null ){
                            unifyListener.onResult(0 ,object.toString());
                        }

                    }

                    // A failed change is only logged; the caller receives nothing.
                    @Override
                    public void loginFail(int errorCode,String msg) {
                        Log.d("showChangePhoneDialog", "绑定失败");
                    }
                });

                changePhoneDialog.show();

            }else{
                // No phone bound yet opens PhoneLoginDialog for binding. Success, failure and
                // cancel each reach unifyListener, and cancel uses errCode_BindCancel_Close.
                DlogHelper.CustomEventPoint("IDSTLG02000102","API",null,null);

                PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, new InternalUnifyLoginListener(){
                    @Override
                    public void loginSuccess(UserInfo userInfo) {
                        Log.d("showBindPhoneDialog", "绑定成功");
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code",0);
                            object.put("desc","success");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        unifyListener.onResult(0 ,object.toString());

                    }

                    @Override
                    public void loginFail(int errorCode,String msg) {
                        Log.d("showBindPhoneDialog", "失败");
                        unifyListener.onResult(errorCode,msg);
                    }

                    @Override
                    public void onCancel() {
                        unifyListener.onResult(UnifyErrorCode.errCode_BindCancel_Close,"取消操作");
                    }
                });
                phoneLoginDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 进行实名认证，data 中需要 name 和 card。
     * @param activity
     */
    public static void verifyID(Activity activity, Map<String, Object> data,final UnifyListener listener) {

        // data must hold "card" and "name". On success the local real name is updated and the
        // readName task is completed before code 0. Failures are mapped by doVeirfyIDFail.
        final String card = (String) data.get("card");
        final String name = (String) data.get("name");
        DlogHelper.CustomEventPoint("IDSTLG02000104",null,null,null);

        UnifyLoginHelper.getInstance().readName(name, card, new RequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object obj) {


                AccountManager.getInstance().updateLocalRealName(name);
                UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.readName);
                notifyUnifylistenerResult(listener,0,obj);


            }
            @Override
            public void onFail(int statusCode, Object obj) {

                doVeirfyIDFail(listener,statusCode,obj);

            }
        });

    }

    /**
     * 应用内实名认证，需要输入姓名和身份。
     * @param activity
     */
    public static void verifyIDView(Activity activity, final UnifyListener listener){

        // No login gives code 1, and an already stored real name gives
        // errCode_VerifyID_earlyCompleted. Only otherwise is the dialog built without a back
        // button and shown on the UI thread.
        if(AccountManager.getInstance().getUnifyLoginResult() == null){
            notifyUnifylistenerResult(listener,1,"can't show verifyIDView before login");
        }else if(!TextUtils.isEmpty(AccountManager.getInstance().getUnifyLoginResult().player.real_name)){
            notifyUnifylistenerResult(listener,UnifyErrorCode.errCode_VerifyID_earlyCompleted,"The certification was completed earlier");
        } else{
            VerifyIDDialog  dialog =  new VerifyIDDialog(activity, 3,new SettingCallback() {
                @Override
                public void onSuccess(Object obj) {

                    UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.readName);
                    notifyUnifylistenerResult(listener,0,obj);
                }

                @Override
                public void onFail(Object obj) {
                    notifyUnifylistenerResult(listener,1,obj);
                }

                @Override
                public void onCancel(Object obj) {

                    // If obj is an Integer it is treated as a server code and mapped, with the
                    // cancel text as description. Any other type makes the cast throw, and the
                    // caller gets code 2 with obj.
                    try{
                         int code = (int)obj;
                        doVeirfyIDFail(listener,code,"取消认证");
                    }catch (Exception e){
                        notifyUnifylistenerResult(listener,2,obj);
                    }
                }
            });

            dialog.hideBackButton();
            VerifyIDDialog finalDialog = dialog;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finalDialog.show();
                }
            });
        }
    }

    /**
     * Maps server codes to SDK codes: 2017 DontMatch, 2018 HasBEEN, 2019 Fail, 2020 NotBindPhone;
     * other codes pass through unchanged. Example: 2018 with {"desc":"x"} gives
     * errCode_VerifyID_HasBEEN with "x".
     */
    private static void doVeirfyIDFail(UnifyListener listener, int code, Object obj) {
        try{
            int responseCode  = code;
            String desc = getdesc(obj);
            if(code  == 2017){
                responseCode = UnifyErrorCode.errCode_VerifyID_DontMatch;
            }else if(code  == 2018){
                responseCode = UnifyErrorCode.errCode_VerifyID_HasBEEN;
            }else if(code  == 2019){
                responseCode = UnifyErrorCode.errCode_VerifyID_Fail;
            }else if(code  == 2020){
                responseCode = UnifyErrorCode.errCode_VerifyID_NotBindPhone;  //2020
            }
            notifyUnifylistenerResult(listener,responseCode,desc
            );

        }catch (Exception e){
            notifyUnifylistenerResult(listener,1,obj);
        }

    }

    /**
     * Returns the JSON desc field, or "" when the JSON has none. Text that is not JSON, such as
     * the cancel message, is returned as-is.
     */
    private static String getdesc(Object obj ){

        String desc = "";
        try{
            JSONObject jsonObject = new JSONObject(obj.toString());
            desc = jsonObject.optString("desc");
        }catch (Exception e){
            Log.e("UnifyAccount","解析数据失败: "+obj);
            desc=obj.toString();
        }

        return desc;
    }
//-----------------------------------------------------------------
//------------------------------获取协议等BI的接口---------------------------
//-----------------------------------------------------------------

    /**
     *
     * @param type 0:用户协议,1:隐私政策
     * @param listener
     */
    public static void getAgreement(int type, GetAgreementListener listener) {
        // type 0 is the user agreement and 1 the privacy policy, as documented above; the lookup
        // itself is AgreementCache's.
        AgreementCache.getAgreement(type, listener);
    }

    /**
     *
     * 显示对应的协议界面
     * @param type 0:用户协议,1:隐私政策
     */
    public static void showAgreement(final int type, final UnifyListener listener){
        // Uses mActivity from init. A non-empty version and content open the view with forceShow
        // true, so it shows even if already agreed. Types other than 0 or 1 show nothing and call
        // no listener.
        getAgreement(type, new GetAgreementListener() {
            @Override
            public void onResult(String version, String content) {
                if (TextUtils.isEmpty(version) || TextUtils.isEmpty(content)) {
                    Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
                } else {
                    if (type == 0) {
                        showUserAgreementView(mActivity, true, listener);
                    } else if (type == 1) {
                        showUserSecretView(mActivity, true, listener);
                    }
                }
            }
        });
    }

    /**
     *  弹出游戏的用户协议窗口
     *  @param activity 使用的activity
     *  @param listener 同意协议的返回参数
     */
    public static void showUserAgreementView(Activity activity, UnifyListener listener) {
        showUserAgreementView(activity,false,listener);
    }
    /**
     * @Description ：  弹出游戏的用户协议窗口
     * @param activity 使用的activity
     * @param forceShow
     * @param unifyListener
     */
    public static void showUserAgreementView(final Activity activity, boolean forceShow,final UnifyListener unifyListener) {
        // Without forceShow, an already agreed agreement returns code 0 at once and no dialog
        // appears.
        if(forceShow == false && AgreementCache.isLastAgreementAgree()){
            notifyUnifylistenerResult(unifyListener,0,"已同意用户协议.");
        }else{
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    UserAgreementDialog dialog = new UserAgreementDialog(activity,null,unifyListener,0);
                    dialog.show();
                }
            });
        }

    }

    /**
     * 弹出游戏的隐私政策窗口
     * @param activity 使用的activity
     * @param listener 同意协议的返回参数
     */
    public static void showUserSecretView(Activity activity, UnifyListener listener) {

        showUserSecretView(activity,false,listener);
    }
    /**
     * @Description ：  弹出游戏的隐私政策窗口
     * @param activity 使用的activity
     * @param forceShow
     * @param unifyListener
     */
    public static void showUserSecretView(final Activity activity,boolean forceShow, final UnifyListener unifyListener) {
        // Same rule for the privacy policy, which uses UserAgreementDialog mode 1.
        if(forceShow == false && AgreementCache.isLastSecretAgree()){
            notifyUnifylistenerResult(unifyListener,0,"已同意隐私政策");
        }else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    UserAgreementDialog dialog = new UserAgreementDialog(activity, null, unifyListener, 1);
                    dialog.show();

                }
            });
        }
    }


//-----------------------------------------------------------------
//------------------------------获取协议等BI的接口---------------------------
//-----------------------------------------------------------------

    public static void showAlertPopUp(final Activity activity, final UnifyListener unifyListener){

        // Not logged in: online games get the login dialog and never call the listener, while
        // other games get code 1. A bound phone gives code 1. Otherwise SafeNotifyDialog opens and
        // code 0 is sent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(AccountManager.getInstance().getUnifyLoginResult() == null){
                    if(UnifyLoginCache.get().isOnlineGame()){
                        UnifyLoginApi.showUnifyLoginDialog(activity);
                    }else{
                        notifyUnifylistenerResult(unifyListener,1,"can't showSafe before login");
                    }

                }else if(!TextUtils.isEmpty(AccountManager.getInstance().getUnifyLoginResult().account.phone)){
                    notifyUnifylistenerResult(unifyListener,1,"has phone bind");
                }else{
                    SafeNotifyDialog bindDialog = new SafeNotifyDialog(activity);
                    bindDialog.show();;
                    notifyUnifylistenerResult(unifyListener,0,"show safeDialog success");
                }
            }
        });
    }
//-----------------------------------------------------------------
//------------------------------记录关键数据---------------------------
//-----------------------------------------------------------------

    private static void notifyUnifylistenerResult(UnifyListener unifyListener ,int code ,Object obj){
        // A null listener is logged and the result is dropped.
        if(unifyListener !=null){
            unifyListener.onResult(code, obj);
        }else{
            Log.i(TAG,"UnifyListener is null");
        }

    }

    /**
     * 记录暂时无法同时记录到UnifyLoginCache的数据
     */
    private static void saveAuxiliaryInformation(Activity activity,HashMap<String, Object> data){
        // Absent keys yield "" through getObjectWithMap, so toString is always safe to call here.
        // Example: token "a" and secret "" leaves the cache untouched, because both values must be
        // non-empty.
        String accessToken = getObjectWithMap(data,"UnifyKey_AccessToken").toString();
        String tokenSecret =  getObjectWithMap(data,"UnifyKey_TokenSecret").toString();

        String playerId =  getObjectWithMap(data,"UnifyKey_playerId").toString();

        if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(tokenSecret)){
            UnifyLoginCache.get().setAccessToken(accessToken);
            UnifyLoginCache.get().setTokenSecret(tokenSecret);

        }

        // A player id alone is enough to give AccountManager a non-null result. It holds a new
        // Player with only player_id set, replacing any previous player on an existing result.
        if(!TextUtils.isEmpty(playerId)){
            Player player = new Player();
            player.player_id = playerId;

            UnifyLoginResult result = AccountManager.getInstance().getUnifyLoginResult();
            if(result == null){
                result = new UnifyLoginResult();
            }
            result.player = player;
            AccountManager.getInstance().setUnifyLoginResult(result);
        }


    }
    private static Object getObjectWithMap(HashMap data,String key){

        Object retData;
        try{
            // Returns "" for an empty key, null map, missing key or null value; otherwise the
            // stored object.
            retData = !TextUtils.isEmpty(key) && data !=null && data.get(key) !=null?data.get(key):"";
        }catch (Exception e){
            retData = "";
            e.printStackTrace();
        }
        return  retData;
    }


        //-----------------------------------------------------------------
        //------------------------------SDK内部接口---------------------------
        //-----------------------------------------------------------------

    /**
     * 权限请求结果回调
     */
        public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults){
            // A request code equal to 11668899 goes to WorthUserTools, and every other code goes
            // to UuidGetManager. JiguangLoginManager receives every result regardless of the code.
            Log.d(TAG,"onRequestPermissionsResult requestCode: " + requestCode);
            if(requestCode == 11668899){

                WorthUserTools.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
            }else{
                UuidGetManager.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
            }
            JiguangLoginManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }


    /**
     * type 0 updates the password, and type 1 resets it. Any other type does nothing and never
     * calls the listener.
     */
    public static void updatePassword(Activity activity, int type, HashMap data, UnifyListener unifyListener) {
        if(type == 0){
            accountUpdatePasswd(data, unifyListener);
        }else if(type == 1){
            resetPasswdRequest(data, unifyListener);
        }
    }


    private static void accountUpdatePasswd(HashMap<String,String> params, final UnifyListener listener) {

        // Both outcomes call listener directly, so it must be non-null. Failures pass the server
        // status code through unchanged.
        UnifyLoginRequest.getInstance().accountUpdataPasswd(params, new RequestCallback() {
            @Override
            public void onSuccess(int responseCode, final Object obj) {
                listener.onResult(0, obj);
            }

            @Override
            public void onFail(int statusCode, Object obj) {
                listener.onResult(statusCode, obj);
            }
        });


    }

    private static void resetPasswdRequest(HashMap data, final UnifyListener listener) {

        // Unlike accountUpdatePasswd, a null listener is allowed here.
        UnifyLoginRequest.getInstance().accountresetPassword(data, new RequestCallback() {
            @Override
            public void onSuccess(int responseCode, final Object obj) {
                if(listener != null){
                    listener.onResult(0, obj);
                }
            }

            @Override
            public void onFail(int statusCode, Object obj) {
                if(listener != null){
                    listener.onResult(statusCode, obj);
                }
            }
        });



    }

    public static void getRealnameState(String currentAmount, UnifyListener listener) {


        // The pay limit is checked only for a logged-in player with no real name when the
        // real-name switch is non-zero. In every other case, including no login, it replies
        // errCode_Success right away.
        if(AccountManager.getInstance().getUnifyLoginResult() !=null && TextUtils.isEmpty( AccountManager.getInstance().getUnifyLoginResult().player.real_name) && SwitchManager.getInstance().getSwitchInfo().getIs_realname()!=0){
            VerifyIDUtil.getPaylimit(currentAmount, listener);
        }else{
            listener.onResult(UnifyErrorCode.errCode_Success,"继续支付");
        }

    }





    /**
     * 设置是否启用安全提示弹窗
     * 从关闭变为开启且已登录时，立即按条件显示弹窗
     */
    public static void setSafeAlertEnabled(Activity activity,boolean enabled){
        // A null activity is only logged and the setting is left unchanged.
        if(activity ==null){
            Log.i(TAG,"setSafeAlertEnabled: activity is null");
            return ;
        }
        Log.i(TAG,"setSafeAlertEnabled  -- old:" + UnifyLoginCache.get(activity).safeAlertEnabled()
        + " now:" + enabled);
        // Only the change from off to on with a login result present shows the safety dialog right
        // away. Every other combination just stores the new value.
        if(!UnifyLoginCache.get(activity).safeAlertEnabled() && enabled ){

            // 如果当前是关闭提示状态，现在变成打开提示框 判断是否现在manger 账号，如果存在账号则显示该面板
            UnifyLoginCache.get(activity).setSafeAlertEnabled(enabled);
            if(AccountManager.getInstance().getUnifyLoginResult() !=null){
               WorthUserTools.showSafeDilaogByWorth(activity);
            }
        }else{
            UnifyLoginCache.get(activity).setSafeAlertEnabled(enabled);
        }
    }


}
