/*
 * Static login helpers that convert a UserInfo into a UnifyUserInfo, notify login-listener plugins
 * on the main thread, store tokens in UserPrefs and RemoteConfig, set an authorized flag, and send
 * a PlayerLogin event to the dlog plugin when a CalbeDex class can be loaded. The methods share no
 * state of their own; they only touch the RemoteConfig singleton and the plugin manager, and they
 * log through both android Log and LogUtil.
 */
package com.dorribex.android.noui.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.dorribex.android.noui.impl.UnifyloginPlugin;
import com.dorribex.android.noui.impl.UserPrefs;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class UnifyHelper {
    public static final String TAG = "UnifyHelper";

    /**
     * Converts each MemberBean into a Member field by field; a null or empty list still sets an
     * empty list, never null.
     */
    private static void copyMembers(UserInfo userInfo, UnifyUserInfo.PlayerInfo playerInfo){
        ArrayList<UserInfo.MemberBean> bb=  userInfo.account_info.members;
        ArrayList<UnifyUserInfo.Member> m=new ArrayList<>();
        if(bb!=null&& bb.size()>0){
            for(int i=0;i<bb.size();i++){
                UserInfo.MemberBean b= bb.get(i);
                UnifyUserInfo.Member member=new UnifyUserInfo.Member();
                member.card_type=b.card_type;
                member.end_time=b.end_time;
                member.level=b.level;
                member.renewal=b.renewal;
                member.renewal_type=b.renewal_type;
                m.add(member);
            }

        }
        playerInfo.setMembers(m);
    }

    /**
     * Copies fields into a new UnifyUserInfo. userData.account_info and userData.game_info must be
     * non-null, or a NullPointerException follows. Members are copied the same way as in
     * copyMembers, and mobile and read_name become phone and real_name.
     */
    public static UnifyUserInfo toUnifyUserInfo(UserInfo userData) {
        UnifyUserInfo unifyUserInfo = new UnifyUserInfo();
        unifyUserInfo.usercenterRedDot=userData.usercenterRedDot;
        unifyUserInfo.setOpen_id(userData.openId);
        unifyUserInfo.setSession_id(userData.sessionId);
        UnifyUserInfo.PlayerInfo accountInfo = new UnifyUserInfo.PlayerInfo();
        accountInfo.setLoginType(userData.account_info.loginType);
        ArrayList<UserInfo.MemberBean> bb=  userData.account_info.members;
        ArrayList<UnifyUserInfo.Member> m=new ArrayList<>();
        if(bb!=null&& bb.size()>0){
            for(int i=0;i<bb.size();i++){
                UserInfo.MemberBean b= bb.get(i);
                UnifyUserInfo.Member member=new UnifyUserInfo.Member();
                member.card_type=b.card_type;
                member.end_time=b.end_time;
                member.level=b.level;
                member.renewal=b.renewal;
                member.renewal_type=b.renewal_type;
                m.add(member);
            }
        }
        accountInfo.setMembers(m);

        accountInfo.setPlayer_id(userData.account_info.player_id);
        accountInfo.setNick_name(userData.account_info.nick_name);
        accountInfo.setGender(userData.account_info.gender);
        accountInfo.setAvatar_url(userData.account_info.avatar_url);
        accountInfo.setPhone(userData.account_info.mobile);
        accountInfo.setReal_name(userData.account_info.read_name);
        accountInfo.setBindtype(userData.account_info.bind);
        accountInfo.setUid(userData.account_info.uid);
        accountInfo.setHasPhone(userData.account_info.hasPhone);
        accountInfo.setUnionid(userData.account_info.unionid);
        unifyUserInfo.setAccount_info(accountInfo);
        UnifyUserInfo.GameInfo gameInfo = new UnifyUserInfo.GameInfo();
        gameInfo.setGame_id(userData.game_info.game_id);
        gameInfo.setGame_name(userData.game_info.game_name);
        unifyUserInfo.setGame_info(gameInfo);

        logMessage("getUserAccount userInfo  Bindtype :" + unifyUserInfo.getAccount_info().getBindtype() + "  unionid :" + unifyUserInfo.getAccount_info().getUnionid());
        return unifyUserInfo;
    }

    public static void notifyLoginListeners() {
        // Each matching plugin gets its own task posted to the main looper, so callbacks run later
        // on the main thread in the order the plugins were returned, even when this is called from
        // the main thread.
        for (PluginInterface plugin : PluginManager.getDefault(null).findAllPlugins(OnLoginListener.class)) {
            if (plugin instanceof OnLoginListener) {
                new Handler(Looper.getMainLooper()).post(new LoginNotifyTask(plugin));
            }
        }
    }

    public static void markTokenAuthorized() {
        // Setting the flag is followed by commit, the same pattern saveTokenPair uses after its
        // three values.
        RemoteConfig.getInstance().setValue("IsAuthorized", true);
        RemoteConfig.getInstance().commit();
        return;
    }

    public static void saveTokenPair(UserPrefs userPrefs, String accessToken, String tokenSecret) {
        // Both values must be non-empty; if either is null or empty, nothing is stored and only a
        // debug line is logged. Otherwise the pair goes to UserPrefs first, then to RemoteConfig
        // with is_token_ready set to true, all under one commit.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(tokenSecret)) {
            userPrefs.saveCredentials(accessToken, tokenSecret);
            RemoteConfig config = RemoteConfig.getInstance();
            config.setValue("access_token", accessToken);
            config.setValue("token_secret", tokenSecret);
            config.setValue("is_token_ready", true);
            config.commit();
        } else {
            LogUtil.d("UnifyloginPlugin", "access_token or token_secret is empty");
        }
    }

    public static void trackPlayerLogin(String playerId, String openId, String gameId) {//旧登录的dlog打点需要动态加载
        // The event is sent only when the CalbeDex class can be found; otherwise the call does
        // nothing and logs nothing.
        if (isCalbeDexAvailable()) {
            logMessage("dlogLoginTrack playerId:" + playerId + " gameId:" + gameId + "  GameUid:" + (String) RemoteConfig.getInstance().getValue("GameUid"));
            try{
                HashMap<String,String> params=new HashMap<>();
                params.put("player_id",playerId);
                params.put("open_id",openId);
                params.put("Game_id",gameId);
                // Game_uid takes the player id; the GameUid config value appears only in the log
                // line above.
                params.put("Game_uid",playerId);
                // Calls the dlog plugin's PlayerLogin reflectively with one Map argument. Any
                // exception is caught and logged, so the caller continues.
                PluginManager.getDefault(null).findPlugin("dlog").invoke("PlayerLogin",new Class<?> []{Map.class},new Object[]{params});
            }catch (Exception e){
                LogUtil.d(TAG,e.getMessage());
            }
        }
    }

    private static boolean isCalbeDexAvailable() {
        boolean loadOk = false;
        try {
            // With initialize set to false, the class is only looked up through the plugin's class
            // loader and is not initialized. Catching Throwable also covers linkage errors such as
            // NoClassDefFoundError.
            Class.forName("com.calbedex.v2.CalbeDexV2API", false, UnifyloginPlugin.class.getClassLoader());
            loadOk = true;
        } catch (Throwable ignored) {
            loadOk = false;
        }

        return loadOk;
    }

    static void logMessage(String message) {
        String TAG = "UnifyHelper";
        Log.d(TAG, message);
        LogUtil.d(TAG, message);
    }
}
