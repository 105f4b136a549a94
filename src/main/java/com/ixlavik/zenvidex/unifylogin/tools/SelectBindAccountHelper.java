/*
 * Builds the two choices shown in SelectDialog after a phone-binding error. The error body's
 * "result" object supplies one player's pid and last login time. AccountManager's current login
 * result supplies the other.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.app.Activity;

import com.ixlavik.zenvidex.unifylogin.callback.InternalUnifyLoginListener;
import com.ixlavik.zenvidex.unifylogin.dialog.SelectDialog;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectBindAccountHelper {

    private static String tag = "SelectBindAccountHelper";



    /**
     * error must be JSON text. Without a "result" object, the loading bar is closed and no dialog
     * is shown. Invalid JSON is only printed, so no dialog appears and the loading bar is left as
     * it is.
     */
    public static void showSelectDialog(final Activity ctx, final int userType, final String phone , final String error){
        try {
            JSONObject jo = new JSONObject(error);

            JSONObject result = jo.optJSONObject("result");
            if (result == null) {
                LoadingDialogUtil.getInstance().closeLoadingBar();
                return;
            }
            String pid_phone = result.optString("pid");
            String lastLoginTime_phone = result.optString("last_login_time");
            String pid_current = AccountManager.getInstance().getUnifyLoginResult().player.player_id;
            String lastLoginTime_current = AccountManager.getInstance().getUnifyLoginResult().player.login_time;

            HashMap<String, String> hmPhone = new HashMap<>();
            hmPhone.put("pid", pid_phone);
            hmPhone.put("phone", phone);
            hmPhone.put("lastLoginTime", lastLoginTime_phone);

            HashMap<String, String> hmCurrent = new HashMap<>();
            hmCurrent.put("pid", pid_current);
            hmCurrent.put("lastLoginTime", lastLoginTime_current);

            // Order matters for the dialog: the phone entry comes first and is the only one with a
            // "phone" key, and the current player comes second.
            ArrayList<Object> list = new ArrayList<>();
            list.add(hmPhone);
            list.add(hmCurrent);

            final SelectDialog selectDialog = new SelectDialog(ctx,phone, list, new InternalUnifyLoginListener() {
            } );
            selectDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
