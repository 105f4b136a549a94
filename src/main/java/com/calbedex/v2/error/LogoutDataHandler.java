package com.calbedex.v2.error;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedex.v2.utils.HttpClientRequest;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 登录时预先组装的登出记录。正常登出时清除；游戏异常退出（崩溃）时上报，
 * 进程被杀未能上报的在下次初始化时上报。
 */
public class LogoutDataHandler {
    private static final String PREFERENCES_NAME = "dlog_logout_data";
    private static final String KEY_DATA = "data";
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        sendData();
    }

    public static void PutData(LinkedHashMap<String, Object> data) {
        if (mContext == null || data == null) {
            return;
        }
        getPreferences().edit().putString(KEY_DATA, new JSONObject(data).toString()).commit();
    }

    public static void clearData() {
        if (mContext == null) {
            return;
        }
        getPreferences().edit().remove(KEY_DATA).commit();
    }

    /** 上报保存的登出记录（经离线上报服务），没有则不处理 */
    public static synchronized void sendData() {
        if (mContext == null) {
            return;
        }
        String json = getPreferences().getString(KEY_DATA, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, object.opt(key));
            }
            HttpClientRequest.logoutrequestData(mContext, "", "POST", data);
        } catch (Exception e) {
            e.printStackTrace();
            clearData();
        }
    }

    private static SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
