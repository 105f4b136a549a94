package com.xiaomi.hy.dj.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.xiaomi.hy.dj.ExtraConfig;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 小米服务器的表单请求：MiLink 可用且地址有对应命令时经 MiLink 发送，否则用 Volley POST。
 */
public class ApiRequest {

    public static Context context;
    public static Handler mainHandler;
    public static RequestQueue requestQueue;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized void init(Context ctx) {
        if (requestQueue != null) {
            return;
        }
        context = ctx.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new ServerUrlRewriter()));
    }

    /** 设置了小米服务器地址时，把请求改发到该地址（保留路径与参数） */
    static final class ServerUrlRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            String server = ExtraConfig.getServer();
            if (TextUtils.isEmpty(server) || originalUrl.startsWith(server)) {
                return originalUrl;
            }
            try {
                URL url = new URL(originalUrl);
                String file = url.getFile().startsWith("/") ? url.getFile().substring(1) : url.getFile();
                return server + file;
            } catch (Exception e) {
                return originalUrl;
            }
        }
    }

    /** 游客登录 */
    public static void guestLogin(String url, String session, String uid, String appId, String imei, String imsi,
                                  String sdkVersion, String ua, String devAppId, String imeiMd5, String clientInfo,
                                  LoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "session", session);
        put(params, "uid", uid);
        put(params, "appId", appId);
        put(params, "imei", imei);
        put(params, "imsi", imsi);
        put(params, "sdkVersion", sdkVersion);
        put(params, "ua", ua);
        put(params, "devAppId", devAppId);
        put(params, "imeiMd5", imeiMd5);
        put(params, "clientInfo", clientInfo);
        post(url, params, callback);
    }

    /** 支付配置（支付宝限额） */
    public static void initConfig(String url, String sdkAppid, String packageName, String uid, String appId,
                                  String imei, String imsi, String sdkVersion, String ua, String devAppId,
                                  String imeiMd5, String clientInfo, LoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "sdkAppid", sdkAppid);
        put(params, "packageName", packageName);
        put(params, "uid", uid);
        put(params, "appId", appId);
        put(params, "imei", imei);
        put(params, "imsi", imsi);
        put(params, "sdkVersion", sdkVersion);
        put(params, "ua", ua);
        put(params, "devAppId", devAppId);
        put(params, "imeiMd5", imeiMd5);
        put(params, "clientInfo", clientInfo);
        post(url, params, callback);
    }

    public static void post(String url, Map<String, String> params, LoginCallback callback) {
        executor.execute(new MilinkPostTask(url, params, callback));
    }

    /** 表单值不能为 null */
    public static void put(Map<String, String> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }
}
