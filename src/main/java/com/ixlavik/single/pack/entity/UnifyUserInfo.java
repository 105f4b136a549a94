package com.ixlavik.single.pack.entity;

import java.util.ArrayList;

/**
 * 统一登录得到的用户信息
 */
public class UnifyUserInfo {
    /** 用户中心是否有角标 */
    public boolean usercenterRedDot;
    private String open_id;
    private String session_id;
    private PlayerInfo account_info;
    private GameInfo game_info;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public PlayerInfo getAccount_info() {
        return account_info;
    }

    public void setAccount_info(PlayerInfo account_info) {
        this.account_info = account_info;
    }

    public GameInfo getGame_info() {
        return game_info;
    }

    public void setGame_info(GameInfo game_info) {
        this.game_info = game_info;
    }

    /** 账号信息 */
    public static class PlayerInfo {
        private int loginType;
        private ArrayList<Member> members;
        private String player_id;
        private String nick_name;
        private String gender;
        private String avatar_url;
        private String phone;
        private String real_name;
        private String bindtype;
        private String uid;
        private String hasPhone;
        private String unionid;

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public ArrayList<Member> getMembers() {
            return members;
        }

        public void setMembers(ArrayList<Member> members) {
            this.members = members;
        }

        public String getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getBindtype() {
            return bindtype;
        }

        public void setBindtype(String bindtype) {
            this.bindtype = bindtype;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHasPhone() {
            return hasPhone;
        }

        public void setHasPhone(String hasPhone) {
            this.hasPhone = hasPhone;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }
    }

    /** 会员卡 */
    public static class Member {
        public String card_type;
        public int level;
        public int renewal;
        public String renewal_type;
        public long end_time;
    }

    /** 游戏信息 */
    public static class GameInfo {
        private String game_id;
        private String game_name;

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }
    }
}
