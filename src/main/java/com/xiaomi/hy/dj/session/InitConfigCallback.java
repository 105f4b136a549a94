/*
 * Handles the reply to the init-config request sent by InitConfigManager.loadConfig: on retCode
 * 200 it stores the server's payment limits through the manager, otherwise it logs the code. Parse
 * failures and network errors are counted through StatReporter with codes 3061 and 3060.
 */
package com.xiaomi.hy.dj.session;

import com.android.volley.VolleyError;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.stat.StatReporter;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.login.LoginCallback;

import org.json.JSONObject;

class InitConfigCallback extends LoginCallback{

    final InitConfigManager manager;

    InitConfigCallback(InitConfigManager initConfigManager) {
        this.manager = initConfigManager;
    }

    @Override
    public void onSuccess(String result) {
        try {
            Logger.info("MiDJSdk.InitConfigManager", "initForConfig " + result);
            JSONObject json = new JSONObject(result);
            // optInt returns 0 when retCode is absent, which falls into the error branch.
            int status = json.optInt("retCode");
            if (status == 200) {
                Logger.error("MiDJSdk", "get init success.");
                // -1 marks a missing field; only positive values are stored, so a reply with
                // alipaySingleLimit 0 keeps the previously stored or default limit.
                int alipaySingleLimit = json.optInt("alipaySingleLimit", -1);
                int alipaySingleDayLimit = json.optInt("alipaySingleDayLimit", -1);
                if(alipaySingleLimit > 0){
                    manager.setSingleLimit(alipaySingleLimit);
                }
                if(alipaySingleDayLimit > 0){
                    manager.setSingleDayLimit(alipaySingleDayLimit);
                }

            } else {
                String error = status + " : " + ResultCode.errorMap.get(status);
                Logger.error("MiDJSdk", "Init error " + error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            StatReporter.getInstance().report(3061);
        }
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        StatReporter.getInstance().report(3060);
    }
}
