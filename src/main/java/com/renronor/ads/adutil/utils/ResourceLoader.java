/*
 * Loads a key/value configuration from an app asset once per process and answers lookups from it.
 * getDefault creates the singleton with double-checked locking on SYN, and the constructor
 * immediately runs initAdConfiguration. That method reads ids_config.txt, or skynet_config.txt if
 * the first cannot be opened, through readFile. It first tries to parse the text as a JSON array
 * of chunks decoded with sKey, joined and URL-decoded into a JSON object, and otherwise reads the
 * raw text as a JSON object. Every top-level key is stored as a string in mConfigs, which
 * getConfig reads.
 */
package com.renronor.ads.adutil.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renronor.ads.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceLoader {
    private static final String TAG = "AdKit_ResourceLoader";

    private Context mAppContext;
    private static ResourceLoader sLoader;
    /**
     * Filled only during construction; getConfig reads it afterwards without locking.
     */
    private HashMap<String, String> mConfigs = new HashMap<>();
    /**
     * Caches asset text by path, including "" for assets that failed to read.
     */
    private ConcurrentHashMap<String, String> mFileStrings = new ConcurrentHashMap<>();

    //a private byte array test/lock, used for synchronization purpose
    private static final byte[] SYN = new byte[0];
    /**
     * Assembled once at class load by the static block's appends and deletion. Its content is used
     * only as the first argument to Des.decode.
     */
    private static StringBuilder sKey = new StringBuilder();

    static {
        sKey.append("i");
        sKey.append("xd");
        sKey.delete(1, 2);
        sKey.append("re");
        sKey.append("am");
        sKey.append("s");
        sKey.append("ky");
        int i = (int) Math.pow(2, 3) + 12;
        sKey.append(i);
        sKey.append((int) Math.log(1));
        sKey.append((int) Math.sqrt(81));
        sKey.append("110");
    }

    private ResourceLoader(Context context) {
        mAppContext = context;
        initAdConfiguration();
    }

    /**
     * The singleton keeps only the application context, and later calls ignore their context
     * argument and return the first instance.
     */
    public static ResourceLoader getDefault(Context context) {
        if (null == sLoader) {
            synchronized (SYN) {
                if (null == sLoader) {
                    //double locking
                    sLoader = new ResourceLoader(context.getApplicationContext());
                }
            }
        }
        return sLoader;
    }

    /**
     * config the ads
     */
    private void initAdConfiguration() {
        String jsonString = "";
        AssetManager assetManager = mAppContext.getAssets();

        try {
            // Opening the asset here only tests that it exists; an IOException switches to the
            // fallback asset. readFile opens the asset again to read it.
            assetManager.open("ids_config.txt");
            jsonString = readFile("ids_config.txt");
        } catch (IOException e) {
            LogUtil.d(TAG, "Failed to find the inner channel config file.");
            LogUtil.w(TAG, "load skynet_config");
            jsonString = readFile("skynet_config.txt");

        }
        // Empty text, such as when both reads fail, leaves mConfigs empty, so getConfig returns ""
        // for every key.
        if (!jsonString.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                StringBuilder outStr = new StringBuilder();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    String tmpStr = jsonArray.getString(i);
                    // Each array element is decoded separately and the results are concatenated in
                    // array order, then URL-decoded once as a whole.
                    outStr.append(Des.decode(sKey.toString(), tmpStr));
                }
                String decode = URLDecoder.decode(outStr.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(decode);

                Iterator itr = jsonObject.keys();
                HashMap<String, String> configs = mConfigs;

                String key;
                while (itr.hasNext()) { //判断集合中是否存在下一个元素，如果有，就返回为True；否则返回为False
                    key = itr.next().toString();
                    // getString turns non-string values into text; for example, a number 5 is
                    // stored as "5".
                    configs.put(key, jsonObject.getString(key));
                }
            } catch (Exception e) {
                // Any failure in the decoded path (text not a JSON array, a decode error, a bad
                // URL escape, or a result that is not an object) falls back to parsing the raw
                // text as a plain JSON object.
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);

                    Iterator itr = jsonObject.keys();
                    HashMap<String, String> configs = mConfigs;

                    String key;
                    while (itr.hasNext()) { //判断集合中是否存在下一个元素，如果有，就返回为True；否则返回为False
                        key = itr.next().toString();
                        configs.put(key, jsonObject.getString(key));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    LogUtil.w(TAG, "Failed to parse the inner channel config file.");
                }
            }
        }
    }

    /**
     * A missing key yields "", never null.
     */
    public String getConfig(String key) {
        String str = mConfigs.get(key);
        if (null == str) {
            str = "";
        }
        return str;
    }

    /**
     * Synchronized on the instance. A cached result is returned without touching assets, and a
     * null or empty path returns "" without caching.
     */
    public synchronized String readFile(String path) {
        if (TextUtils.isEmpty(path))
            return "";
        String result = mFileStrings.get(path);
        if (null != result) {
            return result;
        }
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = mAppContext.getAssets().open(path);
            byte[] buf = new byte[1024];
            int count = in.read(buf);

            out = new ByteArrayOutputStream(1024);
            while (count > 0) {
                out.write(buf, 0, count);
                count = in.read(buf);
            }
            // The no-argument toString decodes the bytes with the platform default charset.
            result = out.toString();
            mFileStrings.put(path, result);
        } catch (IOException ioErr) {
            // Caching "" after a failure means later calls for the same path return "" without
            // retrying.
            mFileStrings.put(path, "");
            return "";
        } finally {
            // Close the IO
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
