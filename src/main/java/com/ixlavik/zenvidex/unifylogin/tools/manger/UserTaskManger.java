/*
 * Reports a finished user task to the registered callback along with progress figures, then logs
 * analytics events. The weight of each task comes from the current switch settings. Whether each
 * task is done is read from the login result held by AccountManager. Nothing happens unless
 * userTaskCallback has been set.
 */
package com.ixlavik.zenvidex.unifylogin.tools.manger;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.bean.SwitchInfo;
import com.ixlavik.zenvidex.unifylogin.bean.Tasktype;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.UserTaskCallback;
import com.ixlavik.zenvidex.unifylogin.tools.DlogHelper;

import org.json.JSONObject;

public class UserTaskManger {


    private static UserTaskManger instance;
    private static byte[] sysn = new byte[0];
    /**
     * Task weights, refreshed from the switch settings at each notification before getRate reads
     * them.
     */
    private SwitchInfo.UserTaskBean  UserTaskBean;
    public UserTaskCallback userTaskCallback;
    private UserTaskManger() {

    }

    public static synchronized UserTaskManger getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new UserTaskManger();
            }
            return instance;
        }
    }


    /**
     * Passes the callback the summed weight of all finished tasks from getRate and the weight of
     * this task alone. The task's own event is logged for every type but bindphone. The summary
     * event carrying currentTaskDes is logged each time. A type outside the four cases keeps
     * weight 0 and an empty event id.
     */
    public void notifyUserTaskComplete(Tasktype tasktype){


        UserTaskBean = SwitchManager.getInstance().getSwitchInfo().getUser_task();
        String proportion = "0";
        String event_id = "";
        if(userTaskCallback != null){
            switch (tasktype){


         case readName:
             proportion = SwitchManager.getInstance().getSwitchInfo().getUser_task().getRealname_auth();
             event_id = "IDSTLG02000105";
             break;

         case bindphone:
             proportion = SwitchManager.getInstance().getSwitchInfo().getUser_task().getBind_phone();
             event_id = "IDSTLG02000103";
             break;
         case setPasswd:
             proportion = SwitchManager.getInstance().getSwitchInfo().getUser_task().getSet_password();
             event_id = "IDSTLG02000107";
             break;
         case wechatInfo:
             proportion = SwitchManager.getInstance().getSwitchInfo().getUser_task().getWx_info();
             event_id = "IDSTLG02000111";
             break;


            }



            userTaskCallback.taskComplete(UserInfo.createUserInfo(), tasktype,getRate(),getProgressRate(proportion));


            if (tasktype != Tasktype.bindphone)
            DlogHelper.CustomEventPoint(event_id, null,null,null);
            DlogHelper.CustomEventPoint("IDSTLG02000112", null,null,currentTaskDes());
        }
    }

    /**
     * Parses a weight string such as 0.50 to 0.5, and gives 0 when the text is not a number.
     */
    private double getProgressRate(String str){
        double rate = 0;
        try {
             rate = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        Log.i("UserCenterDialog", "rate = " + rate);
        return rate;
    }
    /**
     * Adds up the weight of each finished task. With the built-in default settings, a bound player
     * phone plus a real name gives 0.50 + 0.20 = 0.70. Expects UserTaskBean to be set and a login
     * result with player and account present.
     */
    private double getRate() {

        UnifyLoginResult unifyLoginResult = AccountManager.getInstance().getUnifyLoginResult();
        Double rate = 0.0d;
        if (!TextUtils.isEmpty(unifyLoginResult.player.phone)) {
            rate += Double.valueOf(UserTaskBean.getBind_phone());
        }
        if (!TextUtils.isEmpty(unifyLoginResult.getImage())) {
            rate += Double.valueOf(UserTaskBean.getWx_info());
        }
        if (unifyLoginResult.account.has_password) {
            rate += Double.valueOf(UserTaskBean.getSet_password());
        }
        if (!TextUtils.isEmpty(unifyLoginResult.player.real_name)) {
            rate += Double.valueOf(UserTaskBean.getRealname_auth());
        }
        return rate;
    }

    /**
     * Builds a JSON object with a 1 or 0 flag for each task, plus the uid. An exception stops the
     * filling but still returns whatever was put, so with no login result the text is {}.
     */
    public static String currentTaskDes() {
        JSONObject json = new JSONObject();
        try {
            UnifyLoginResult unifyLoginResult = AccountManager.getInstance().getUnifyLoginResult();
            String bindPhoneState =  TextUtils.isEmpty(unifyLoginResult.player.phone) ? "0":"1";
            String getThirdPartyInfoState = TextUtils.isEmpty(unifyLoginResult.getImage()) ? "0":"1";
            String setPassWordState =unifyLoginResult.account.has_password ? "1":"0";
            String realNameState =  TextUtils.isEmpty(unifyLoginResult.player.real_name) ? "0":"1";
            String uid = unifyLoginResult.account.uid;
            json.put("bindPhoneState", bindPhoneState);
            json.put("getThirdPartyInfoState", getThirdPartyInfoState);
            json.put("setPassWordState", setPassWordState);
            json.put("realNameState", realNameState);
            json.put("uid", uid);

        }catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }
}
