/*
 * Holds the login service endpoints as static fields and chooses one by environment mode. Loading
 * the class builds a directory path on external storage and creates the directory if it is absent.
 * checkConfig must run before UNIFYLOGIN_URL is used: it first reads the endpoint strings from the
 * assets file unifylogin.json, then initMode picks among them. Until then UNIFYLOGIN_URL and
 * DATA_URL both hold the debug default.
 */
package com.ixlavik.zenvidex.unifylogin.tools.environment;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.tools.SwitchUtil.MsEnvClient;
import com.s1.lib.utils.DesCipher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyLoginConfig {

    private static final String TAG = "UnifyLoginConfig";

    public static boolean DEBUG_VERSION = false;
    public static int CURRENT_MODE = 0;

    private final static String LOCAL_CONFIG = "config.data";
    private final static String SERVICE_CONFIG = "server_config.data";
    public static String path;
    /**
     * Builds the directory name one character at a time. This block must stay above
     * SDCARD_ROOT_DIR, because static initializers run in source order; otherwise path would still
     * be null there, giving "/.null/v2/".
     */
    static
    {
        StringBuilder builder = new StringBuilder();
        builder.append("s");
        builder.append("k");
        builder.append("y");
        builder.append("n");
        builder.append("e");
        builder.append("t");

        path = builder.toString();

    }
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/."+path+"/v2/";

    /**
     * Runs at class load, after SDCARD_ROOT_DIR is set, so touching any static member of this
     * class creates the directory.
     */
    static
    {
        File file = new File(SDCARD_ROOT_DIR);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }

    private static DesCipher sCryptUtils = new DesCipher("initconfig");

    // 服务器地址
    private static String UNIFYLOGIN_URL_OFFICIAL;

    private static String UNIFYLOGIN_URL_DEBUG = "http://192.168.143.18/";

    private static String UNIFYLOGIN_URL_SANDBOX;

    /**
     * Debug default until initMode replaces it; a mode whose configured URL is empty keeps this
     * value.
     */
    public static String UNIFYLOGIN_URL = UNIFYLOGIN_URL_DEBUG;
    public static String DATA_URL = UNIFYLOGIN_URL_DEBUG;

    public static int AGREEMENT_TYPE = 0;

    private static boolean sAlreadyDetermined;

    /**
     * The order matters: initMode only copies URLs that readUnifyLoginJson has filled in.
     */
    public static void checkConfig(Context context) {

        readUnifyLoginJson(context);
        initMode();
    }

    private static void readUnifyLoginJson(Context context) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open("unifylogin.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String resultStr = new String(buffer);

            JSONObject jsonObject = new JSONObject(resultStr);

            // getString throws when a key is absent, so later keys are skipped. For example, if
            // "UNIFYLOGIN_URL_SANDBOX" is missing, the official and debug URLs are already set,
            // but DATA_URL and AGREEMENT_TYPE keep their defaults.
            UNIFYLOGIN_URL_OFFICIAL = jsonObject.getString("UNIFYLOGIN_URL_OFFICIAL");

            UNIFYLOGIN_URL_DEBUG = jsonObject.getString("UNIFYLOGIN_URL_DEBUG");

            UNIFYLOGIN_URL_SANDBOX = jsonObject.getString("UNIFYLOGIN_URL_SANDBOX");

            String dataUrl = jsonObject.getString("DATA_URL");
            // An empty "DATA_URL" leaves the debug default in place.
            if (!TextUtils.isEmpty(dataUrl)) {
                DATA_URL = dataUrl;
            }
            AGREEMENT_TYPE = jsonObject.getInt("AGREEMENT_TYPE");

        } catch (IOException e) {

            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

        }
    }

    private static void initMode() {
        // Modes 1 and 3 select the debug URL, 2 the sandbox URL, and any other value the official
        // one. Each assignment is skipped when its URL is empty, e.g. mode 2 with an empty sandbox
        // string leaves UNIFYLOGIN_URL as it was.
        CURRENT_MODE = MsEnvClient.getInstance().getEnvMode();
        if ((CURRENT_MODE == 1) || (CURRENT_MODE == 3)) { // 测试环境
            Log.i(TAG, "initMode: 新切换工具1.2--切换环境 <测试/开发环境>");
            if (!TextUtils.isEmpty(UNIFYLOGIN_URL_DEBUG)) {
                UNIFYLOGIN_URL = UNIFYLOGIN_URL_DEBUG;
            }
        } else if (CURRENT_MODE == 2) { // 沙盒模式
            Log.i(TAG, "initMode: 新切换工具1.2--切换环境 <沙盒环境>");
            if (!TextUtils.isEmpty(UNIFYLOGIN_URL_SANDBOX)) {
                UNIFYLOGIN_URL = UNIFYLOGIN_URL_SANDBOX;
            }
        } else { // 正式环境
            if (!TextUtils.isEmpty(UNIFYLOGIN_URL_OFFICIAL)) {
                UNIFYLOGIN_URL = UNIFYLOGIN_URL_OFFICIAL;
            }
        }
    }

}
