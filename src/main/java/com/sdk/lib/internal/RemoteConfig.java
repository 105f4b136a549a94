package com.sdk.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.s1.lib.callback.OnSuccessListener;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;
import com.zenvidex.library.nuuid.UuidGetManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 运行环境：应用与当前 Activity、运行时键值（可持久化）、资产配置 ids_config 中的取值、身份信息
 */
public final class RemoteConfig {
    private static final String TAG = "SkynetCache";
    private static final String PREFS_NAME = "skynet_cache";
    private static RemoteConfig instance;

    private Context context;
    private Activity activity;
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final Set<String> removedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return getInstance(null);
    }

    public static RemoteConfig get() {
        return getInstance(null);
    }

    /** 传入的 Context 属于新的应用时，改用新的应用并载入其保存的取值 */
    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        if (context != null && instance.context != context.getApplicationContext()) {
            instance.attach(context.getApplicationContext());
        }
        return instance;
    }

    private void attach(Context appContext) {
        context = appContext;
        activity = null;
        values.clear();
        removedKeys.clear();
        PreferenceStore.init(appContext);
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (e.getValue() != null) {
                values.put(e.getKey(), e.getValue());
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 生成 udid、nudid 与 User-Agent 并保存，完成后回调
     */
    public void loadConfig(Activity activity, OnSuccessListener listener) {
        setActivity(activity);
        String udid = DeviceIdUtil.getUdid(activity);
        LogUtil.d(TAG, "第一步------ udid: " + udid);
        UuidGetManager.getInstance().build().gameId(getConfigValue("game_id")).applyPermission(false)
                .uuidCallBack(new UserAgentCallback(this, context, udid, listener)).inject(activity);
    }

    // ---------------------------------------------------------------- context

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public void setActivity(Activity activity) {
        if (context == null) {
            getInstance(activity);
        }
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    /** 延迟结束进程 */
    public void exit(long delayMillis) {
        new ExitHandler(Looper.getMainLooper()).sendEmptyMessageDelayed(0, Math.max(delayMillis, 0L));
    }

    // ---------------------------------------------------------------- runtime values

    public Object get(String key) {
        return values.get(key);
    }

    public Object getAttribute(String key) {
        return values.get(key);
    }

    public Object getExtraValue(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
            removedKeys.add(key);
        } else {
            values.put(key, value);
            removedKeys.remove(key);
        }
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    /** 保存运行时的字符串、布尔与数值 */
    public void commit() {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            }
        }
        for (String key : removedKeys) {
            if (!values.containsKey(key)) {
                editor.remove(key);
            }
        }
        removedKeys.clear();
        editor.commit();
    }

    public void save() {
        commit();
    }

    // ---------------------------------------------------------------- configuration (runtime value first, then ids_config)

    /** 运行时取值优先，其次是资产配置；都没有时为空串 */
    public String getConfigValue(String key) {
        Object value = values.get(key);
        if (value != null) {
            return String.valueOf(value);
        }
        return context == null ? "" : SettingsStore.getInstance(context).getConfig(key);
    }

    public String getConfig(String key) {
        return getConfigValue(key);
    }

    public String getValue(String key) {
        return getConfigValue(key);
    }

    public String getString(String key) {
        return getConfigValue(key);
    }

    public String getOption(String key) {
        return getConfigValue(key);
    }

    public String getChangedValue(String key) {
        return getConfigValue(key);
    }

    // ---------------------------------------------------------------- identity

    public String getChannelId() {
        return getConfigValue("channel_id");
    }

    public String getChannel() {
        return getChannelId();
    }

    public String getSubChannel() {
        return getConfigValue("sub_channel");
    }

    public String getConsumerKey() {
        return getConfigValue("consumer_key");
    }

    public String getConsumeKey() {
        return getConsumerKey();
    }

    public String getAppKey() {
        return getConsumerKey();
    }

    public String getConsumerSecret() {
        return getConfigValue("consumer_secret");
    }

    public String getAppSecret() {
        return getConsumerSecret();
    }

    /** 支付使用的 key，未单独配置时与应用 key 相同 */
    public String getPayConsumerKey() {
        String key = getConfigValue("pay_consumer_key");
        return TextUtils.isEmpty(key) ? getConsumerKey() : key;
    }

    public String getPayConsumerSecret() {
        String secret = getConfigValue("pay_consumer_secret");
        return TextUtils.isEmpty(secret) ? getConsumerSecret() : secret;
    }

    public String getToken() {
        return getConfigValue("access_token");
    }

    public String getAccessToken() {
        return getToken();
    }

    public String getTokenSecret() {
        return getConfigValue("token_secret");
    }

    public String getUdid() {
        return getConfigValue("udid");
    }

    public String getNudid() {
        return getConfigValue("nudid");
    }

    public String getDeviceId() {
        return getNudid();
    }

    public String getPlayerId() {
        return getConfigValue("Userid");
    }

    public String getSdkVersion() {
        return getConfigValue("sdk_version");
    }

    public String getVersion() {
        return getSdkVersion();
    }

    /** 应用的版本名 */
    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getCipherKey() {
        return getConsumerKey();
    }

    public String getClientTag() {
        return getConfigValue("client_tag");
    }

    public String getSessionTag() {
        return getConfigValue("session_tag");
    }

    public String getLoginParam() {
        return getConfigValue("login_param");
    }

    public String getUnifyToken() {
        return getConfigValue("unify_token");
    }

    public String getUnifySecret() {
        return getConfigValue("unify_secret");
    }

    /** 已取得访问令牌时为 true */
    public boolean isEnabled() {
        return Boolean.TRUE.equals(values.get("is_token_ready"));
    }
}
