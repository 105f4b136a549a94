/*
 * Decides when to show real-name identity verification prompts and whether a payment may go ahead,
 * using the server's payment-limit answer and display counters stored on the device. getPaylimit
 * sends the amount and player id to the paylimit endpoint; only when the server sets prevent to 1
 * does it show an alert and, if the user picks verification, a VerifyIDDialog in the pre-payment
 * scene. After login, dgcConfigNeedRealnameAfterLogin picks either a once-per-app-version rule or
 * a count-and-interval throttle run by OutTimeLimit. showRealNamePrompt queues the alert and
 * records that it was shown. OutTimeLimit keeps, per key, a JSON record of the last show time and
 * show count in the "switchInfoPreferences" store of the cached activity.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.Utils.SharedPreferencesUtil;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.bean.SwitchInfo;
import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.callback.SettingCallback;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.dialog.BaseDialog;
import com.ixlavik.zenvidex.unifylogin.dialog.VerifyIDDialog;
import com.ixlavik.zenvidex.unifylogin.tools.environment.UnifyLoginConfig;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UnifyLoginDialogManger;
import com.ixlavik.zenvidex.unifylogin.tools.manger.UserTaskManger;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyIDUtil {

    private static String TAG = "UnifyLogin.verify";

    private static String host = UnifyLoginConfig.UNIFYLOGIN_URL;

    /**
     * Preference key that holds the app version code for which the after-login prompt was last
     * chosen.
     */
    private static String FirstLoginRealname = "FirstLoginRealname";

    /**
     * Scene values passed to VerifyIDDialog: 0 for the after-login prompt, 2 for the check before
     * a payment.
     */
    private static int SCENE_LOGIN_AFTER = 0;

    private static int SCENE_PAY_BEFORE = 2;

    /**
     * Last parsed payment-limit result, shared across calls and replaced on each successful parse;
     * the cancel handler reads prevent_msg from it.
     */
    private static Paylimit paylimit;

    /**
     * 获取支付限制信息
     * @param currentAmount 当前消费
     * @param payLimitListener 结果回调
     */
    public static void getPaylimit(String currentAmount, final UnifyListener payLimitListener){

        // With a null listener no request is sent at all.
        if(payLimitListener != null){
            HashMap<String, String> pa = new HashMap<String, String>();
            pa.put("amount", currentAmount);
            pa.put("player_id", AccountManager.getInstance().getplayerid());

            String url = host + "antiaddiction/paylimit";
            RequestHelper.stringRequest(url, pa, new RequestCallback() {
                @Override
                public void onSuccess(int code, Object object) {

                    // A non-zero code, a missing result object, a parse exception and a request
                    // failure all report errCode_Success, so payment continues unless the server
                    // explicitly sets prevent to 1.
                    if (code == 0) {
                        Gson gson = new Gson();
                        try {
                            JSONObject result = new JSONObject((String) object).optJSONObject("result");
                            if(result == null){
                                payLimitListener.onResult(UnifyErrorCode.errCode_Success, "result is empty");
                                return;
                            }
                            // Gson fills Paylimit by matching the JSON field names prevent and
                            // prevent_msg.
                            paylimit = gson.fromJson(result.toString(), Paylimit.class);

                            if(paylimit.prevent == 1){
                                BaseDialog.showAlert(UnifyLoginCache.get().getmActivity(),
                                        "健康守护",
                                        "尊敬的用户, 根据有关部门要求, 请您使用真实身份信息完成实名认证",
                                        "忽略",
                                        "实名认证",
                                        new UnifyListener() {
                                            @Override
                                            public void onResult(int code, Object message) {
                                                // The alert reports code 0 for the first button
                                                // (ignore) and any other code for the verify button.
                                                if(code == 0){//点击忽略
                                                    // Ignoring the prompt blocks the payment; it does
                                                    // not let it through.
                                                    payLimitListener.onResult(UnifyErrorCode.errCode_VerifyID_Cancel_close, "阻断支付");
                                                }else {

                                                    VerifyIDDialog verifyIDDialog = new VerifyIDDialog((Activity) UnifyLoginCache.get().getmActivity(), SCENE_PAY_BEFORE, new SettingCallback() {
                                                        @Override
                                                        public void onSuccess(Object object) {

                                                            //实名认证成功
                                                            UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.readName);

                                                            // The caller is told of success before the
                                                            // confirmation alert appears, so payment can proceed
                                                            // while that alert is still on screen.
                                                            payLimitListener.onResult(UnifyErrorCode.errCode_Success,"认证成功");

                                                            BaseDialog.showAlert(UnifyLoginCache.get().getmActivity(), "认证成功", "系统将会根据真实身份信息为你提供健康游戏服务，感谢支持。", "确定", null, null);
                                                        }

                                                        @Override
                                                        public void onFail(Object error) {

                                                        }

                                                        @Override
                                                        public void onCancel(Object error) {
                                                            // Closing the verification dialog blocks the
                                                            // payment; the explanation uses the default text
                                                            // unless the server sent a non-empty prevent_msg.
                                                            payLimitListener.onResult(UnifyErrorCode.errCode_VerifyID_Cancel_close, "阻断支付");

                                                            String message = "根据你的真实身份信息, 本次付费操作已被健康守护系统拒绝。";

                                                            if(paylimit != null && !TextUtils.isEmpty(paylimit.prevent_msg))
                                                                message = paylimit.prevent_msg;
                                                            BaseDialog.showAlert(UnifyLoginCache.get().getmActivity(), "健康守护", message, "确定", null, null);
                                                        }
                                                    });
                                                    // The back button is always hidden, and the close
                                                    // button is also hidden when close_realname_window
                                                    // is 1, which leaves verification as the only way
                                                    // out.
                                                    verifyIDDialog.hideBackButton();
                                                    if (SwitchManager.getInstance().getSwitchInfo().getClose_realname_window() == 1) {
                                                        verifyIDDialog.hideCloseButton();
                                                    }
                                                    verifyIDDialog.show();
                                                }
                                            }
                                        });

                            }else{
                                payLimitListener.onResult(UnifyErrorCode.errCode_Success, "继续支付");
                            }
                        }catch (Exception e){
                            payLimitListener.onResult(UnifyErrorCode.errCode_Success, "继续支付");
                            e.printStackTrace();
                        }


                    }else{
                        payLimitListener.onResult(UnifyErrorCode.errCode_Success, "继续支付");

                    }

                }

                @Override
                public void onFail(int code, Object error) {
                    payLimitListener.onResult(UnifyErrorCode.errCode_Success, error);
                }
            });
        }
    }



    /**
     * Gson target for the paylimit result; prevent equal to 1 is the only value that stops a
     * payment.
     */
    private static class Paylimit{
        int prevent;
        String prevent_msg;
    }

    /**
     * 判断登录后是否要弹出实名弹窗
     * @return 是否需要弹出
     */
    public static boolean dgcConfigNeedRealnameAfterLogin() {
        //已实名或未开启强制实名弹窗时不弹出
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUnifyLoginResult().player.real_name) || SwitchManager.getInstance().getSwitchInfo().getForce_realname_popup() != 1) {
            return false;
        }
        //按弹出次数和时间间隔限制弹出实名界面
        if (SwitchManager.getInstance().getSwitchInfo().getReal_name_auth().getPopup_login_type() == 1) {
            // Popup type 1 uses the count-and-interval throttle and returns true only when the
            // throttle does not suppress the prompt.
            return outLimitTime();
        }
            //首次登陆或者版本更新后弹出实名窗口
        else if (SwitchManager.getInstance().getSwitchInfo().getReal_name_auth().getPopup_login_type() == 0) {
            Context context = UnifyLoginCache.get().getmActivity();
            String version = ContextUtil.getVersionCode(context);
            String lastVersion = SharedPreferencesUtil.get(context, FirstLoginRealname);
            // Example: stored "12" and current "13" return true and store "13", so the next login
            // on version 13 returns false; the version is saved when the decision is made, not
            // when the prompt is actually displayed.
            if (TextUtils.isEmpty(lastVersion) || !version.equals(lastVersion)) {
                SharedPreferencesUtil.sharedPreferencesSet(context, FirstLoginRealname, version);
                return true;
            } else {
                return false;
            }
        }

        // Any popup type other than 0 or 1 shows nothing.
        return false;
    }


    /**
     * Inverts the throttle's answer: true here means the prompt may be shown.
     */
    private static boolean outLimitTime(){
        OutTimeLimit outTimeLimit = new OutTimeLimit();
        boolean islimitShowRealnameDialog = outTimeLimit.islimitShowRealnameDialog();
        return !islimitShowRealnameDialog;
    }

    /**
     * 显示实名认证提示弹窗
     */
    public static void showRealNamePrompt() {
        // The alert is queued through UnifyLoginDialogManger instead of being shown at once;
        // tapping verify queues a VerifyIDDialog in the after-login scene behind it.
        UnifyLoginDialogManger.addOrderDialogList(BaseDialog.createAlertDialog(UnifyLoginCache.get().getmActivity(), "健康守护", "尊敬的用户, 根据有关部门要求, 请您使用真实身份信息完成实名认证", "忽略", "实名认证", new UnifyListener() {
            @Override
            public void onResult(int code, Object message) {

                if (code != 0) {
                    VerifyIDDialog verifyIDDialog = new VerifyIDDialog((Activity) UnifyLoginCache.get().getmActivity(), SCENE_LOGIN_AFTER, new SettingCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // Only a successful verification marks the real-name task complete;
                            // fail and cancel do nothing in this scene.
                            UserTaskManger.getInstance().notifyUserTaskComplete(Tasktype.readName);
                        }

                        @Override
                        public void onFail(Object error) {

                        }

                        @Override
                        public void onCancel(Object error) {

                        }
                    });
                    verifyIDDialog.hideBackButton();
                    if (SwitchManager.getInstance().getSwitchInfo().getClose_realname_window() == 1) {
                        verifyIDDialog.hideCloseButton();
                    }
                    UnifyLoginDialogManger.addOrderDialogList(verifyIDDialog, true);
                }
            }
        }), false);

        // The display is recorded when the alert is queued, not when the user responds, so an
        // ignored prompt still counts toward the limit and restarts the interval.
        OutTimeLimit.updateRecoder(OutTimeLimit.RealnameLimit_Key);

    }


    /**
     * Throttles two prompts with stored records: the real-name prompt under "realname_limit" and
     * the induce prompt under "induce_content". Each check first resets a record whose window has
     * expired, then suppresses the prompt when the count limit is reached or the minimum interval
     * has not passed.
     */
    public static class OutTimeLimit{
        private static String BindLimit_Key = "induce_content";
        private static String RealnameLimit_Key = "realname_limit";
        /**
         * Millisecond durations used to turn configured hours and minutes into time differences.
         */
        private static long HOUR = 1000 * 60 * 60;
        private static long MINUTE = 1000 * 60;


        /**
         * Returns true when the real-name prompt must be suppressed. Example with time 2 and
         * space_hour 3: a record with showTime 2 gives true; showTime 1 with the last show 4 hours
         * ago gives false, because 4 hours exceeds the 3-hour gap.
         */
        public static boolean islimitShowRealnameDialog(){
            boolean showRealName;
            try {

                String key = RealnameLimit_Key;
                ShowRecoder showRecoder = getShowRecoder(key);


                long thisShow = System.currentTimeMillis();



                // 超过统计周期，重置记录
                if (isOutRealnameLimitTime(showRecoder.lastshowTime)) {
                    // Resetting lastshowTime to 0 makes the elapsed time huge, so after a window
                    // expires only the count limit can still block.
                    showRecoder.lastshowTime = 0L;
                    showRecoder.showTime = 0;
                    //更新记录
                    saveRecoder(showRecoder, key);
                }


                SwitchInfo switchInfo = SwitchManager.getInstance().getSwitchInfo();
                // 两次弹出的间隔需超过 switchInfo.getReal_name_auth().getPopup_content().space_hour(小时)
                long spaceHour = HOUR;
                // space_hour is configured in hours; multiplying by HOUR gives milliseconds
                // despite the variable's name.
                long space_sec = spaceHour * switchInfo.getReal_name_auth().getPopup_content().space_hour;


                // 一段时间内弹出N次后不再弹出
                if (showRecoder.showTime >= switchInfo.getReal_name_auth().getPopup_content().time ||
                        (thisShow - showRecoder.lastshowTime) <= space_sec) {
                    Log.i(TAG, " islimitShowRealnameDialog： true");
                    return true;
                }else {
                    Log.i(TAG, " islimitShowRealnameDialog： false");
                    return false;
                }

            }catch (Exception e){
                // Any exception, such as missing switch data or no cached activity, suppresses the
                // prompt.
                showRealName = true;
            }
            return showRealName;

        }

        /**
         * Same throttle for the induce prompt, also returning true to suppress, but with a
         * selectable time unit and with no catch, so exceptions reach the caller.
         */
        public boolean islimitShowSafeDialog(){

                String key = BindLimit_Key;
                ShowRecoder showRecoder = getShowRecoder(key);

                long thisShow = System.currentTimeMillis();


                // 超过统计周期，重置记录
                if (isOutBindInduceLimitTime(showRecoder.lastshowTime)) {
                    showRecoder.lastshowTime = 0L;
                    showRecoder.showTime = 0;
                    //更新记录
                    saveRecoder(showRecoder, key);
                }


                SwitchInfo switchInfo = SwitchManager.getInstance().getSwitchInfo();
                long interval;
                // Example: a prompt_interval of 30 gives 1,800,000 ms with time format 2 and
                // 108,000,000 ms with any other format.
                if(switchInfo.getInduce_content().getTimeFormat() == 2){ //为分钟
                    interval = switchInfo.getInduce_content().getPrompt_interval();
                    interval = MINUTE * interval;
                }else{
                    interval = switchInfo.getInduce_content().getPrompt_interval();
                    interval = HOUR * interval;
                }

                Log.i("SwitchManager", " " + (thisShow - showRecoder.lastshowTime > interval));
                // 一段时间内弹出N次后不再弹出
                if (showRecoder.showTime >= switchInfo.getInduce_content().getWithin_24_hour() ||
                        (thisShow - showRecoder.lastshowTime) <= interval) {
                    return true;
                }else {
                    return false;
                }
        }

        /**
         * A missing key yields a null string, which Gson turns into null, so a new record with
         * time 0 and count 0 is used; unparseable JSON falls back to a new record the same way.
         */
        public static ShowRecoder getShowRecoder(String key) {
            SharedPreferences mswitchInfoPreferences = UnifyLoginCache.get().getmActivity().getSharedPreferences("switchInfoPreferences", Activity.MODE_PRIVATE);
            String SwitchJson = mswitchInfoPreferences.getString(key, null);
            Gson gson = new Gson();
            ShowRecoder showRecoder;
            try {
                showRecoder = gson.fromJson(SwitchJson, ShowRecoder.class);
                if(showRecoder == null) {
                    showRecoder = new ShowRecoder();
                }
                Log.i("SwitchManager", showRecoder.toString());
            }catch (Exception e){
                e.printStackTrace();
                showRecoder = new ShowRecoder();
            }
            return showRecoder;
        }

        private static boolean isOutRealnameLimitTime(long lastShowTime) {
            boolean out = false;
            long thisShow = System.currentTimeMillis();
            SwitchInfo switchInfo = SwitchManager.getInstance().getSwitchInfo();
            // with_hour sets the counting window: with 24 and a last show 25 hours ago, the window
            // has expired and the record is reset by the caller.
            if (thisShow - lastShowTime > HOUR * switchInfo.getReal_name_auth().getPopup_content().with_hour) {
                out = true;
            }
            return out;
        }

        private boolean isOutBindInduceLimitTime(long lastShowTime) {
            boolean out = false;
            long thisShow = System.currentTimeMillis();
            SwitchInfo switchInfo = SwitchManager.getInstance().getSwitchInfo();
            // hour_number sets the counting window for the induce prompt, in hours.
            if (thisShow - lastShowTime > HOUR * switchInfo.getInduce_content().getHour_number()) {
                out = true;
            }
            return out;
        }


        /**
         * Loads the record, stamps the current time and adds one to the count; this is how a
         * display counts toward both the interval and the count limit.
         */
        public static void updateRecoder(String key){
            ShowRecoder recoder = getShowRecoder(key);
            long lastshowTime = System.currentTimeMillis();
            recoder.lastshowTime = lastshowTime;
            recoder.showTime ++;
            saveRecoder(recoder, key);
        }

        /**
         * commit writes synchronously, so a getShowRecoder call right after this one already sees
         * the new values.
         */
        private static void saveRecoder(ShowRecoder recoder, String key){
            Gson gson = new Gson();
            String SwitchJson_new = gson.toJson(recoder);
            SharedPreferences mswitchInfoPreferences = UnifyLoginCache.get().getmActivity().getSharedPreferences("switchInfoPreferences", Activity.MODE_PRIVATE);
            SharedPreferences.Editor mswitchInfoEditor = mswitchInfoPreferences.edit();
            mswitchInfoEditor.putString(key, SwitchJson_new);
            mswitchInfoEditor.commit();
        }

        /**
         * The field names are the JSON keys of stored records; renaming them would make existing
         * records read back as zero values.
         */
        private static class ShowRecoder{
            public long lastshowTime;
            public int showTime;

            @Override
            public String toString() {
                return "ShowRecoder{" +
                        "lastshowTime=" + lastshowTime +
                        ", showTime=" + showTime +
                        '}';
            }
        }


    }

}
