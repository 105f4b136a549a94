/*
 * Holds static state shared across the SDK: the app key, the application context, the current
 * session id and landing time, a download-confirm setting and two synchronized collections. init
 * stores the key and context. refreshSession stamps a new landing time before deriving the session
 * id from it. onDestroy resets the session values and empties the collections but keeps the key
 * and context.
 */
package com.renronor.ads.core;

import android.content.Context;

import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册，初始化后续需要用到的信息
 */
public class ClientProperties {
    public static String sAppKey;                  // 应用的appKey
    public static Context sApplicationContext;     // ApplicationContext
    public static String sSessionId = "";          // 会话ID
    public static long sLandingTime;               // 启动时间
    public static long sDraftTime;

    //开发者可设定是否在下载行为前弹框提示
    public static int mDownloadConfirmPolicy = -1; //-1:未设定
    public static Map<String, Object> sdkMap = Collections.synchronizedMap(new HashMap<String, Object>());
    public static List<String> nativeName = Collections.synchronizedList(new ArrayList<String>());

    private ClientProperties() {
    }

    public static void init(Context applicationContext, String appKey) {
        ClientProperties.sAppKey = appKey;
        // Stores the application context even when another Context is passed, so the static field
        // does not hold an Activity.
        ClientProperties.sApplicationContext = applicationContext.getApplicationContext();
    }

    public static void onDestroy() {
        sLandingTime = 0;
        sSessionId = "";
        sDraftTime = 0;
        sdkMap.clear();
        nativeName.clear();
    }

    /**
     * 刷新会话
     */
    public static void refreshSession() {
        HttpHelper.getInstance().getServerTime();
        // The landing time must be set before the session id, because setSessionId hashes the
        // landing time.
        setLandingTime();
        setSessionId();
    }

    /**
     * 获取SDK版本
     *
     * @return mobgi_sdk_version
     */
    public static String sdkVersion() {
        return "4.6.1.0";
    }


    public static void setDownloadConfirmPolicy(int popup) {
        ClientProperties.mDownloadConfirmPolicy = popup;
    }

    /**
     * 设置会话ID
     */
    public static void setSessionId() {
        // The id is the MD5 of the UUID string followed by the landing time; for example, UUID "u"
        // and time 1000 hash "u1000", so each new landing time gives a new id.
        sSessionId = Utils.md5(
                ContextUtil.getUUID(sApplicationContext) + sLandingTime
        );
    }

    /**
     * 设置启动时间
     */
    public static void setLandingTime() {
        sLandingTime = System.currentTimeMillis();
    }
}
