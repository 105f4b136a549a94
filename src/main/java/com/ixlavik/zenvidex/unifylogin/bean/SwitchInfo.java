/*
 * Holds a set of switch and configuration values, mostly integer flags plus nested beans for
 * real-name authentication, popup timing, user tasks and induce-bind content. Most members are
 * plain accessors that return stored values unchanged. A few getters in the nested beans parse a
 * stored string: an empty or null string becomes "0", that "0" is written back into the field, and
 * the result is parsed as an int. Several fields (use_OldThird, uid_return, real_name_auth) have
 * no setter, and nothing in this class assigns them.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

import android.text.TextUtils;

public class SwitchInfo {


    /**
     * use_OldThird : 0
     */

    private int use_OldThird;

    private String channel_alias;
    private String channel_num;//渠道标识号
    private UserTaskBean user_task;
    private int induce_bind;
    private InduceContentBean induce_content;
    private int is_realname;
    private int force_realname_popup;
    private int close_realname_window;
    private int third_party_login;
    private int obtain_wx_info;
    private int user_protocol;
    private int landing_page;
    private int game_id;
    private String game_version;
    private int setpassword_switch;
    private int change_account;
    /**
     * guest_login : 0
     * guest_login_times : 0
     */

    private int guest_login;
    private int guest_login_times;
    private int one_click_login;

    private int uid_return;

    /**
     * Unlike the other flags, which are returned as raw ints, this one becomes a boolean that is
     * true only for exactly 1; 0, 2 or any other value gives false.
     */
    public boolean getOne_click_login() {
        return 1 == one_click_login;
    }

    public void setOne_click_login(int one_click_login) {
        this.one_click_login = one_click_login;
    }

    public int getGuest_login_times() {
        return guest_login_times;
    }

    public void setGuest_login_times(int guest_login_times) {
        this.guest_login_times = guest_login_times;
    }

    public int getGuest_login() {
        return guest_login;
    }

    public void setGuest_login(int guest_login) {
        this.guest_login = guest_login;
    }

    public int getSetpassword_switch() {
        return setpassword_switch;
    }

    public void setSetpassword_switch(int setpassword_switch) {
        this.setpassword_switch = setpassword_switch;
    }

    /**
     * This is a read-only field; it keeps the int default 0 unless something outside these methods
     * assigns it.
     */
    public int getUse_OldThird() {
        return use_OldThird;
    }

    private int phone_return;

    public int getPhone_return() {
        return phone_return;
    }

    public void setPhone_return(int phone_return) {
        this.phone_return = phone_return;
    }


    /**
     * Read-only like use_OldThird: no setter exists, so it defaults to 0.
     */
    public int getUid_return() {
        return uid_return;
    }




    public int getChange_account() {
        return change_account;
    }

    public void setChange_account(int change_account) {
        this.change_account = change_account;
    }

    public String getChannel_alias() {
        return channel_alias;
    }

    public void setChannel_alias(String channel_alias) {
        this.channel_alias = channel_alias;
    }

    public String getChannel_num() {
        return channel_num;
    }

    public void setChannel_num(String channel_num) {
        this.channel_num = channel_num;
    }


    public UserTaskBean getUser_task() {
        return user_task;
    }

    public void setUser_task(UserTaskBean user_task) {
        this.user_task = user_task;
    }

    public int getInduce_bind() {
        return induce_bind;
    }

    public void setInduce_bind(int induce_bind) {
        this.induce_bind = induce_bind;
    }

    public InduceContentBean getInduce_content() {
        return induce_content;
    }

    public void setInduce_content(InduceContentBean induce_content) {
        this.induce_content = induce_content;
    }

    public int getIs_realname() {
        return is_realname;
    }

    public void setIs_realname(int is_realname) {
        this.is_realname = is_realname;
    }

    public int getForce_realname_popup() {
        return force_realname_popup;
    }

    public void setForce_realname_popup(int force_realname_popup) {
        this.force_realname_popup = force_realname_popup;
    }

    public int getClose_realname_window() {
        return close_realname_window;
    }

    public void setClose_realname_window(int close_realname_window) {
        this.close_realname_window = close_realname_window;
    }

    public int getThird_party_login() {
        return third_party_login;
    }

    public void setThird_party_login(int third_party_login) {
        this.third_party_login = third_party_login;
    }

    public int getObtain_wx_info() {
        return obtain_wx_info;
    }

    public void setObtain_wx_info(int obtain_wx_info) {
        this.obtain_wx_info = obtain_wx_info;
    }

    public int getUser_protocol() {
        return user_protocol;
    }

    public void setUser_protocol(int user_protocol) {
        this.user_protocol = user_protocol;
    }

    public int getLanding_page() {
        return landing_page;
    }

    public void setLanding_page(int landing_page) {
        this.landing_page = landing_page;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    /**
     * Object field with no setter, so this getter returns null unless the field was populated by
     * other means; callers must null-check before using forceBindPhone and the other methods.
     */
    private RealNameAuth real_name_auth;

    public RealNameAuth getReal_name_auth() {
        return real_name_auth;
    }

    public static class RealNameAuth {
        /**
         * Kept as a string; forceBindPhone turns it into a boolean.
         */
        private String force_bind_phone;//0为不强制 1为强制
        /**
         * popup_login_type : 1
         */
        private String popup_login_type;//1表示登陆即弹窗 2为登录后，隔xxx小时弹窗一次直到认证 3为等用户登录，关闭X浮标才弹1张+iframe实名弹窗
        /**
         * Package-private and never assigned here, so it can be null.
         */
        PopupContent popup_content;
        /**
         * TextUtils.isEmpty also returns true for null, which keeps the equals call from throwing.
         * Only the exact text "1" gives true; "0", " 1" or "true" all give false.
         */
        public boolean forceBindPhone() {
            if(TextUtils.isEmpty(force_bind_phone) || !force_bind_phone.equals("1")){
                return false;
            }
            return true;
        }
        /**
         * Missing values default to 0, and that default is stored back into the field. For
         * example, "2" returns 2, while non-numeric text such as "abc" makes Integer.parseInt
         * throw NumberFormatException.
         */
        public int getPopup_login_type() {
            if (TextUtils.isEmpty(popup_login_type))
                popup_login_type = "0";
            return Integer.parseInt(popup_login_type);
        }

        public PopupContent getPopup_content() {
            return popup_content;
        }

    }

    /**
     * Public int fields with no defaults set, so any field that is never filled reads as 0.
     */
    public static class PopupContent {
        public int space_hour;//弹窗间隔小时数
        public int time;//总共弹窗的次数
        public int with_hour;//首次弹窗的小时数
    }

    /**
     * Holds raw strings that are never parsed or defaulted, so getters can return null.
     */
    public static class UserTaskBean {
        /**
         * bind_phone : 1
         * set_password : 0
         * wx_info : 0
         */

        private String bind_phone;
        private String set_password;
        private String wx_info;
        private String realname_auth;

        public String getBind_phone() {
            return bind_phone;
        }

        public void setBind_phone(String bind_phone) {
            this.bind_phone = bind_phone;
        }

        public String getSet_password() {
            return set_password;
        }

        public void setSet_password(String set_password) {
            this.set_password = set_password;
        }

        public String getWx_info() {
            return wx_info;
        }

        public void setWx_info(String wx_info) {
            this.wx_info = wx_info;
        }

        public String getRealname_auth() {
            return realname_auth;
        }

        public void setRealname_auth(String realname_auth) {
            this.realname_auth = realname_auth;
        }

        /**
         * All four fields are included; null values print as the text null.
         */
        @Override
        public String toString() {
            return "UserTaskBean{" +
                    "bind_phone='" + bind_phone + '\'' +
                    ", set_password='" + set_password + '\'' +
                    ", wx_info='" + wx_info + '\'' +
                    ", realname_auth='" + realname_auth + '\'' +
                    '}';
        }
    }

    /**
     * Values are stored as strings but exposed as ints. Each int setter converts by string
     * concatenation, so setPrompt_interval(300) stores "300" and getPrompt_interval reads back
     * 300.
     */
    public static class InduceContentBean {
        /**
         * within_24_hour : 1
         * judgeValueUsers : 2  //手机用户0，微信登录用户1，实名用户2
         * timeFormat : 1  //实名时间 为小时或天，1为小时，2为天
         * residence_time : 0  //实名时间
         * hour_number : 1  //判断距离游戏结束多少小时次数
         * delay_time : 10  //判定弹窗时间延迟，只限实时接口，单位秒
         * prompt_interval : 300  //提示间隔时间，限离线接口，单位秒
         */

        private String within_24_hour;
        private String judgeValueUsers;
        private String residence_time;
        private String hour_number;
        private String timeFormat;
        /**
         * Public, unlike its siblings, so any string can be assigned directly; getDelay_time still
         * has to parse it, and non-numeric text throws.
         */
        public String delay_time;
        private String prompt_interval;

        /**
         * Same pattern as the others: null or "" becomes "0", is saved to the field, then parsed.
         */
        public int getWithin_24_hour() {
            if (TextUtils.isEmpty(within_24_hour))
                within_24_hour = "0";
            return Integer.parseInt(within_24_hour);
        }

        /**
         * True only for exactly "1"; a value of "0" or "2" returns false, so this cannot tell
         * those two apart.
         */
        public boolean getJudgeValueUsers() {
            if(TextUtils.isEmpty(judgeValueUsers)||!judgeValueUsers.equals("1")){
                return false;
            }
            return true;
        }

        /**
         * No setter exists for this field; it follows the same default-and-parse rule, so "" gives
         * 0.
         */
        public int getResidence_time() {
            if (TextUtils.isEmpty(residence_time))
                residence_time = "0";
            return Integer.parseInt(residence_time);
        }

        /**
         * Calling this on an empty field also rewrites the public delay_time to "0", so direct
         * readers of the field see the change.
         */
        public int getDelay_time() {
            if (TextUtils.isEmpty(delay_time))
                delay_time = "0";
            return Integer.parseInt(delay_time);
        }

        public void setWithin_24_hour(int within_24_hour) {
            this.within_24_hour = within_24_hour+"";
        }

        public int getHour_number() {
            if (TextUtils.isEmpty(hour_number))
                hour_number = "0";
            return Integer.parseInt(hour_number);
        }

        /**
         * Going through int drops formatting: an input of 5 is stored as "5".
         */
        public void setHour_number(int hour_number) {
            this.hour_number = hour_number+"";
        }

        public int getTimeFormat() {
            if (TextUtils.isEmpty(timeFormat))
                timeFormat = "0";
            return Integer.parseInt(timeFormat);
        }

        /**
         * Writes the timeFormat field that getTimeFormat parses; setTimFormat(2) makes
         * getTimeFormat return 2.
         */
        public void setTimFormat(int timFormat) {
            this.timeFormat = timFormat+"";
        }

        /**
         * An empty value is stored back as "0" before parsing, so a later toString shows
         * prompt_interval=0 instead of an empty value.
         */
        public int getPrompt_interval() {
            if (TextUtils.isEmpty(prompt_interval)) {
                prompt_interval = "0";
            }
            return Integer.parseInt(prompt_interval);
        }

        public void setPrompt_interval(int prompt_interval) {
            this.prompt_interval = prompt_interval +"";
        }

        /**
         * Prints only within_24_hour and prompt_interval; the other five fields do not appear.
         */
        @Override
        public String toString() {
            return "InduceContentBean{" +
                    "within_24_hour=" + within_24_hour +
                    ", prompt_interval=" + prompt_interval +
                    '}';
        }
    }


    /**
     * Nested user_task and induce_content are printed through their own toString. The guest,
     * one-click, password-switch, change-account, phone/uid return and real_name_auth fields are
     * not included.
     */
    @Override
    public String toString() {
        return "SwitchInfo{" +
                "channel_alias='" + channel_alias + '\'' +
                ", channel_num='" + channel_num + '\'' +
                ", user_task=" + user_task +
                ", induce_bind=" + induce_bind +
                ", induce_content=" + induce_content +
                ", is_realname=" + is_realname +
                ", force_realname_popup=" + force_realname_popup +
                ", close_realname_window=" + close_realname_window +
                ", third_party_login=" + third_party_login +
                ", obtain_wx_info=" + obtain_wx_info +
                ", user_protocol=" + user_protocol +
                ", landing_page=" + landing_page +
                ", game_id=" + game_id +
                ", game_version='" + game_version + '\'' +
                '}';
    }
}
