package com.ixlavik.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.FileUtil2;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付SDK的运行时缓存: 账号、游戏、支付方式等键值, 以及打包配置 (ConfigManager) 的读取
 */
public final class IxlavikCache {

    private static final String PREFS_NAME = "ixlavik_cache";
    private static IxlavikCache instance;

    private final Context context;
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();
    private WeakReference<Activity> currentActivity;

    private IxlavikCache(Context context) {
        this.context = context;
        Map<String, ?> saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
    }

    public static synchronized IxlavikCache get(Context context) {
        if (instance == null) {
            instance = new IxlavikCache(context.getApplicationContext());
        }
        return instance;
    }

    public static IxlavikCache get() {
        if (instance == null) {
            throw new IllegalStateException("IxlavikCache is not created, please invoke Ixlavik.initialize() first");
        }
        return instance;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** 保存可持久的值 (字符串、布尔、数字) */
    public void commit() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (!values.containsKey(key)) {
                editor.remove(key);
            }
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            }
        }
        editor.commit();
    }

    /** 打包配置项, 没有时为 "" */
    public String getConfig(String key) {
        return ConfigManager.getInstance(context).getConfig(key);
    }

    /** 支付插件在打包配置中的参数 (JSON 对象), 没有时为 null */
    public HashMap<String, String> getPaymentConfig(String pluginName) {
        String config = getConfig(pluginName);
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public String getChannelId() {
        Object channel = get("channel_id");
        return channel != null ? channel.toString() : getConfig("channel_id");
    }

    public String getSdkVersion() {
        return getConfig("sdk_version");
    }

    public Context getApplicationContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    /** 关闭当前界面并结束进程 */
    public void destroyActivitiesAndExit(long delay) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    public String getNewUDID() {
        return FileUtil2.encode(DensityUtils.getDeviceId(context) + Build.SERIAL);
    }

    public String getOldUDID() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public boolean isTokenReady() {
        return Boolean.TRUE.equals(get("is_token_ready"));
    }

    public String getUserAgent() {
        return "IxlavikPay/" + getSdkVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
