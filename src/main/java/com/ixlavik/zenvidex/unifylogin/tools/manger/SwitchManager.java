/*
 * Holds the switch settings that steer the login flow, and limits how often the safety prompt may
 * appear. Settings come from SharedPreferences when a saved copy exists, otherwise from a built-in
 * JSON default, and setSwitchInfo writes new settings back. A separate show record, also stored as
 * JSON in the same preferences, counts prompt showings. islimitShowSafeDialog reads that record to
 * decide, and updateRecoder bumps it after a showing. The first getInstance call needs the
 * activity from UnifyLoginCache to be available.
 */
package com.ixlavik.zenvidex.unifylogin.tools.manger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.bean.SwitchInfo;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.google.gson.Gson;

public class SwitchManager {


    private static String TAG = "UnifyLogin.switch";

    private static SwitchManager instance;
    private static byte[] sysn = new byte[0];

    /**
     * Milliseconds per hour and per minute, used to turn configured counts into time spans.
     */
    private long HOUR = 1000 * 60 * 60L;
    private long MINUTE = 1000 * 60L;
    private SharedPreferences mswitchInfoPreferences;
    private SwitchInfo switchInfo;

    private SwitchManager() {
        mswitchInfoPreferences = UnifyLoginCache.get().getmActivity().getSharedPreferences("switchInfoPreferences", Context.MODE_PRIVATE);
        switchInfo = initDefault();
    }

    public static synchronized SwitchManager getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new SwitchManager();
            }
            return instance;
        }
    }

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    /**
     * Replaces the in-memory settings and persists them with commit, so the next start loads these
     * instead of the default.
     */
    public void setSwitchInfo(SwitchInfo switchInfo) {
        this.switchInfo = switchInfo;
        // 存储本地
        saveSwitchInfoToLoacal(switchInfo);
    }


    /**
     * Saved settings under the unifylogin_switch key win over the built-in default, and Gson
     * parses whichever string is chosen.
     */
    private SwitchInfo initDefault(){

        Gson gson = new Gson();
        String jsonstr = "{\"channel_alias\":\"测试渠道\",\"channel_num\":\"TEST00000000\",\"user_task\":{\"bind_phone\":\"0.50\",\"set_password\":\"0.15\",\"wx_info\":\"0.15\",\"realname_auth\":\"0.20\"},\"induce_bind\":1,\"induce_content\":{\"within_24_hour\":3,\"prompt_interval\":2},\"is_realname\":1,\"force_realname_popup\":0,\"close_realname_window\":0,\"third_party_login\":1,\"obtain_wx_info\":1,\"user_protocol\":0,\"landing_page\":0,\"game_id\":10058,\"game_version\":\"1.0\"}";

        String localSwitch = readSwitchInfoFromLocal();
        if(readSwitchInfoFromLocal() != null) {
            jsonstr = localSwitch;
        }
        switchInfo = gson.fromJson(jsonstr, SwitchInfo.class);

        return switchInfo;
    }

    private String readSwitchInfoFromLocal(){

        String content = mswitchInfoPreferences.getString("unifylogin_switch", null);
        return content;
    }

    private void saveSwitchInfoToLoacal(SwitchInfo switchInfo){
        Gson gson = new Gson();
        String content = gson.toJson(switchInfo);
        SharedPreferences.Editor editor = mswitchInfoPreferences.edit();
        editor.putString("unifylogin_switch", content);
        editor.commit();
    }
    /**
     * Returns true when the prompt should be held back. The record is first reset if its last
     * showing is older than the window checked by isOutLimitTime. The prompt may show only while
     * the count is below within_24_hour and more than the prompt interval has passed. The interval
     * counts in minutes when the time format is 2 and in hours otherwise. Example: time format 2,
     * interval 2, limit 3, shown once 60 s ago; 60000 ms is not above 120000 ms, so the result is
     * true.
     */
    public boolean islimitShowSafeDialog(){
        boolean flag = false;
        ShowRecoder recoder = getShowRecoder();
        long currenttime = System.currentTimeMillis();

        if(isOutLimitTime(recoder.lastshowTime)){
            recoder.lastshowTime = 0;
            recoder.showTime = 0;
            saveRecoder(recoder);
        }

        long starttime =0;
        if(switchInfo.getInduce_content().getTimeFormat() == 2){

            starttime = MINUTE * switchInfo.getInduce_content().getPrompt_interval();
        }else{
            starttime = HOUR * switchInfo.getInduce_content().getPrompt_interval();
        }

        if(recoder.showTime < switchInfo.getInduce_content().getWithin_24_hour() && currenttime - recoder.lastshowTime > starttime ){
            flag = false;
            Log.i(TAG,"islimitShowSafeDialog: " + "false");
        } else{
            Log.i(TAG,"islimitShowSafeDialog: " + "true");
            flag = true;
        }

        return flag;
    }


    /**
     * Falls back to an empty record (no showings, time 0) when nothing is saved, when the JSON
     * parses to null, or when parsing throws.
     */
    public ShowRecoder getShowRecoder(){

        ShowRecoder recoder;
        String content = mswitchInfoPreferences.getString("induce_content", null);
        Gson gson = new Gson();
        if (content == null){
            recoder = new  ShowRecoder();
        }else {
            try {
               recoder = gson.fromJson(content, ShowRecoder.class);
                if (recoder == null ){
                    recoder = new  ShowRecoder();
                }

            }catch (Exception e){
                recoder = new  ShowRecoder();
                e.printStackTrace();
            }
        }
        Log.i(TAG,recoder.toString());
        return recoder;
    }
    /**
     * True when more than hour_number hours have passed since the given time, so an empty record
     * with time 0 gets reset.
     */
    private boolean isOutLimitTime(long time){
        long current = System.currentTimeMillis();

        Log.d(TAG,"interval time (hour)："+(current - time) / HOUR + "  "+ switchInfo.getInduce_content().getHour_number());
        return (current - time) > (HOUR * switchInfo.getInduce_content().getHour_number()) ;


    }

    /**
     * Call after the prompt is shown: it stamps the current time, adds one to the count and saves.
     */
    public void updateRecoder(){
        ShowRecoder recoder = getShowRecoder();
        recoder.lastshowTime = System.currentTimeMillis();
        recoder.showTime++;
        saveRecoder(recoder);

    }

    private void saveRecoder(ShowRecoder recoder){
        Gson gson = new Gson();
        String content = gson.toJson(recoder);

        SharedPreferences.Editor editor = mswitchInfoPreferences.edit();
        editor.putString("induce_content", content);
        editor.commit();

    }

    private class ShowRecoder{
        public long lastshowTime; //上次显示的时间
        public int showTime;      //显示的次数
        @Override
        public String toString() {
            return "ShowRecoder{" +
                    "lastshowTime=" + lastshowTime +
                    ", showTime=" + showTime +
                    '}';
        }

    }
}
