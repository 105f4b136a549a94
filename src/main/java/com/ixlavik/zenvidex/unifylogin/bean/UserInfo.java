/*
 * Builds a flattened account view from the current login result. createUserInfo reads the
 * UnifyLoginResult held by AccountManager, token values and channel from UnifyLoginCache, and
 * social login ids. It copies player, account and game fields into AccountInfo and GameInfo. Then
 * it applies SwitchManager switches that can mask the phone and blank the uid, and computes the
 * user-center red dot. setUserInfoLoginType maps the player's login_type text to the 0 to 5 code
 * kept in AccountInfo, and in debug mode the player id is replaced by a device-derived id.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

import android.text.TextUtils;

import com.ixlavik.zenvidex.unifylogin.Debug.UnifyDebug;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.zenvidex.library.nuuid.helper.DevicesUtil;

import java.util.ArrayList;

public class UserInfo {

    public String accessToken;//用户Token

    public String consumerKey;//用户秘钥

    public String openId;//微信openId

    public String sessionId;//微信sessionId

    public String channel_id;//游戏中心渠道ID

    /**
     * Set by createUserInfo from getUsercenterRedDotState. It is true when an enabled prompt still
     * finds its data missing.
     */
    public boolean usercenterRedDot;//返回当前首页游戏中心角标ID


    /**
     * 账户信息
     */
    public AccountInfo account_info;

    /**
     * 游戏信息
     */
    public GameInfo game_info;



    public static class AccountInfo{

        public String read_name;//实名认证姓名

        /**
         * Both this and hasPhone are the strings "0" or "1", decided by whether the source value
         * is null or empty.
         */
        public String hasRealName;//实名认证 （0未实名，1已实名）

        public String hasPhone;//是否绑定手机 （0未绑定，1已绑定）

        public String mobile;//绑定手机号

        /**
         * createUserInfo stores the text form of the player's bind_type list here, for example
         * "[a, b]" for a standard list.
         */
        public String bind;//绑定签名

        public String nick_name;//用户昵称

        public String player_id;//召唤师Id

        public String uid;//用户id

        public String unionid;//微信cpId

        public String wx_openid;//微信openId(fwh)

        public String avatar_url;//用户头像

        public String gender;//性别

        /**
         * Uses its own 0 to 5 scale set by setUserInfoLoginType, not LoginType.getValue. Hphone,
         * Hcode and JIGUANG all give 1, and Hwx gives 4 where LoginType.Hwx.getValue() is 5.
         */
        public int loginType;//账号登录方式 0闪登 1手机 2账号 3qq 4微信 5其他第三方登录  例如：OPPO等渠道的登录方式

        public ArrayList<MemberBean> members;

        /**
         * Stays at 0, because createUserInfo does not set it.
         */
        public int pidChangeWithLogin = 0; //pid登录时是否也改变 0 不改变 1 改变
    }

    /**
     * Declared as an inner, non-static class, so creating a MemberBean needs an enclosing UserInfo
     * instance.
     */
    public class MemberBean{

        public String card_type;   //卡类型标识，例如：月卡是 month_card
        public int level;   //等级（1-7）
        public int renewal;   //是否支持续费：0否，1是
        public String renewal_type;//续费类型：如 fixed_store表示固定商店
        public long end_time;//距离失效到期时间Unix时间戳（0表示永久有效）

        @Override
        public String toString() {
            return "MemberBean ==>> " + "card_type:" + card_type + ", level:" + level + ", renewal:" + renewal + ", renewal_type:" + renewal_type + ", end_time:" + end_time;
        }
    }
    /**
     * 游戏信息
     */
    public static class GameInfo{

        public String game_id;//游戏id

        public String game_name;//游戏名称

    }

    public AccountInfo getAccountInfo() {
        return account_info;
    }

    public GameInfo getGameInfo() {
        return game_info;
    }


    /**
     * Returns null when AccountManager holds no login result. Otherwise the result's player,
     * account and game, and the player's bind_type, must all be non-null, since each is read
     * directly.
     */
    public static UserInfo createUserInfo() {


        //获取用户原始登录信息
        UnifyLoginResult result = AccountManager.getInstance().getUnifyLoginResult();
        if (result == null) {
            return null;
        }

        UserInfo userInfo = new UserInfo();

        // Both nested objects are created first because setUserInfoLoginType and the copies below
        // write into account_info.
        userInfo.account_info = new AccountInfo();

        userInfo.game_info = new GameInfo();

        //用户基础Token信息
        userInfo.accessToken = UnifyLoginCache.get().getAccessToken();

        userInfo.consumerKey = UnifyLoginCache.get().getTokenSecret();

        //UserInfo-->Account_info
        //设置登录方式
        userInfo.setUserInfoLoginType(result);


        userInfo.account_info.bind = result.player.bind_type.toString();

        userInfo.account_info.mobile = result.account.phone;

        // hasPhone is taken from the unmasked account phone. The mobile copied above stays raw
        // until the masking step further down.
        userInfo.account_info.hasPhone = TextUtils.isEmpty(result.account.phone) ? "0" : "1";

        userInfo.account_info.read_name = result.player.real_name;

        userInfo.account_info.hasRealName = TextUtils.isEmpty(result.player.real_name) ? "0" : "1";

        userInfo.account_info.nick_name = result.player.nickname;

        userInfo.account_info.player_id = result.player.player_id;

        userInfo.account_info.uid = result.account.uid;

        userInfo.account_info.unionid = result.player.unionid;

        userInfo.account_info.wx_openid = result.player.wx_openid;

        userInfo.account_info.avatar_url = result.player.image;

        // String concatenation turns gender into text, whatever its declared type.
        userInfo.account_info.gender = result.account.gender + "";

        // An empty list replaces null, so members is never null in the returned object.
        userInfo.account_info.members = result.account.members == null ? new ArrayList<MemberBean>() : result.account.members;

             /*=====================================UserInfo-->Account_info=======================================*/



        //UserInfo-->openId
        userInfo.openId = AccountManager.getInstance().getSocialLoginId().openid;

        //设置微信sessionId
        userInfo.sessionId = AccountManager.getInstance().getSocialLoginId().sessionid;

             /*=====================================其他字段设置=======================================*/

        //UserInfo-->game_info
        userInfo.game_info.game_id = result.game.id;

        userInfo.game_info.game_name = result.game.name;

        /*=====================================game_info=======================================*/

        //UserInfo-->channel_id
        userInfo.channel_id = UnifyLoginCache.get().getChannel();

             /*=====================================其他字段设置=======================================*/

        if(SwitchManager.getInstance().getSwitchInfo().getPhone_return()==0 && !TextUtils.isEmpty(result.account.phone)){
            String mobile=result.account.phone;
            // Runs only when the phone_return switch is 0 and a phone exists. It stars the middle
            // four digits of each eleven-digit run, so 12345678901 becomes 123****8901, and text
            // without such a run is left unchanged.
            userInfo.account_info.mobile =mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }

        // A uid_return of 0 overwrites the uid copied above with an empty string.
        if(SwitchManager.getInstance().getSwitchInfo().getUid_return()==0){
            userInfo.account_info.uid ="";
        }
        // Comes after all other account_info writes, so in debug mode the id that DevicesUtil
        // gives for the cached activity replaces the player's own id.
        if(UnifyDebug.isDebug()){
            userInfo.account_info.player_id = DevicesUtil.getUuidForDevices(UnifyLoginCache.get().getmActivity());
        }

        // Reads the login result from AccountManager again rather than reusing result.
        userInfo.usercenterRedDot = getUsercenterRedDotState();


        return userInfo;
    }

    /**
     * UnifyLoginResult-->LoginType
     * 设置登录方式
     *
     * @param result
     */

    private void setUserInfoLoginType(UnifyLoginResult result) {
        // Any value not matched below, including null, falls through to code 5.
        String loginType = result.player.login_type;

        if (LoginType.Hdevice.name().equals(loginType)) {
            //闪登
            this.getAccountInfo().loginType = 0;
        } else if (LoginType.Hphone.name().equals(loginType) ||
                LoginType.Hcode.name().equals(loginType) ||
                LoginType.JIGUANG.name().equals(loginType)) {
            //手机登录
            this.getAccountInfo().loginType = 1;
        } else if (LoginType.Huser.name().equals(loginType)) {
            //账号登录
            this.getAccountInfo().loginType = 2;
        } else if (LoginType.Hqq.name().equals(loginType)) {
            //QQ登录
            this.getAccountInfo().loginType = 3;
        }
        else if (LoginType.Hwx.name().equals(loginType)) {
            //WECHAT登录
            this.getAccountInfo().loginType = 4;
        }else {
            //渠道三方登录 例如：OPPO渠道登录，BiliBili渠道登录等等
            this.getAccountInfo().loginType = 5;
        }
    }

    //首页角标展示逻辑的理解 1. 开关判断 2。登录信息判断

    /**
     * 判断当前角标是否展示
     *
     * @return
     */
    public static boolean getUsercenterRedDotState() {
        boolean state = false;
        // With no login result there is no dot.
        if (AccountManager.getInstance().getUnifyLoginResult() == null) {
            return state;
        }
        UnifyLoginResult unifyLoginResult = AccountManager.getInstance().getUnifyLoginResult();

        // Checks run in order and stop at the first hit, and any one of them sets true. The four
        // cases are: bind prompt on with no player phone, WeChat-info prompt on with both image
        // and nickname empty, password prompt on with no password, and real-name prompt on with no
        // real name. The phone here comes from player, while hasPhone uses account.phone.
        if (SwitchManager.getInstance().getSwitchInfo().getInduce_bind() == 1 && TextUtils.isEmpty(unifyLoginResult.player.phone)) {
            state = true;
        } else if (SwitchManager.getInstance().getSwitchInfo().getObtain_wx_info() == 1 && TextUtils.isEmpty(unifyLoginResult.getImage()) && TextUtils.isEmpty(unifyLoginResult.getNickName())) {
            state = true;
        } else if (SwitchManager.getInstance().getSwitchInfo().getSetpassword_switch() == 1 && !unifyLoginResult.account.has_password) {
            state = true;
        } else if (SwitchManager.getInstance().getSwitchInfo().getIs_realname() == 1 && TextUtils.isEmpty(unifyLoginResult.player.real_name)) {
            state = true;
        }
        return state;
    }

}
