/*
 * Builds, once per process, a key/value configuration from app assets. The constructor loads
 * RSA_config.txt as plain JSON into rsaConfigMap. It then loads idskyver, whose chunks are
 * RSA-decrypted with the publicKey from that map, and finally ixlavik_config.txt, whose chunks are
 * DES-decrypted with desKey. If decryption or parsing fails, each encrypted file is reread as a
 * plain JSON object. Values from both files go into configMap, so a key present in both ends up
 * with the ixlavik_config value. All asset reads go through readAsset, which caches every file's
 * text, including a failed read recorded as "".
 */
package com.ixlavik.lib.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixlavik.crypto.rsa.codec.RsaCipher;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.utils.DesUtil;
import com.ixlavik.lib.utils.RsaUtil;

public final class ConfigManager {

    private static ConfigManager instance = null;

    /**
     * A zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * Holds the application context passed in by getInstance, not the caller's context.
     */
    private Context context;
    /**
     * Merged configuration from both encrypted files plus anything added through putConfig; values
     * are always strings.
     */
    private HashMap<String, String> configMap = new HashMap();
    /**
     * Maps an asset path to its full text. An entry of "" records a failed read, so that file is
     * never retried.
     */
    private ConcurrentHashMap<String, String> assetCache = new ConcurrentHashMap();
    /**
     * Maps an asset file name to its parsed key/value pairs, filled by loadJsonToCache and read by
     * getCachedValue.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, String>> cachedJsonMap = new ConcurrentHashMap();
    private HashMap<String, String> rsaConfigMap = new HashMap();

    /**
     * Built once in the static block and converted with toString at each use; because it is public
     * and mutable, any change to it alters the key used for decryption.
     */
    public static StringBuilder desKey = new StringBuilder();

    // key used to decrypt the bundled ixlavik_config.txt
    static {

        // Pieces are appended, one character is deleted and the numeric parts are appended as
        // decimal ints, so changing any step changes the key and the bundled file no longer
        // decrypts.
        desKey.append("i");
        desKey.append("xd");
        desKey.delete(1, 2);
        desKey.append("re");
        desKey.append("am");
        desKey.append("s");
        desKey.append("ky");
        desKey.append((int) Math.pow(2, 3) + 12);
        desKey.append((int) Math.log(1));
        desKey.append((int) Math.sqrt(81));
        desKey.append("110");
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static ConfigManager getInstance(Context context) {

        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ConfigManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * The order matters: loadIxlavikVer needs rsaConfigMap filled by loadRsaConfig, and
     * loadIxlavikConfig runs last so its values overwrite idskyver's on shared keys.
     */
    private ConfigManager(Context context) {
        this.context = context;
        loadRsaConfig();
        loadIxlavikVer();
        loadIxlavikConfig(context);
    }

    /**
     * The asset is a JSON array of DES-encrypted strings. Each is decrypted with desKey, the
     * results are joined, the joined text is URL-decoded as UTF-8 and then parsed as one JSON
     * object.
     */
    private void loadIxlavikConfig(Context context) {
        String jsonInfo = readAsset("ixlavik/ixlavik_config.txt");

        if (!jsonInfo.equals("")) {
            try {
                if (SdkConfig.debug) {
                }
                JSONArray array = new JSONArray(jsonInfo);

                StringBuffer buffer = new StringBuffer();

                for (int i = 0, count = array.length(); i < count; i++) {
                    String des = array.getString(i);
                    des = DesUtil.decrypt(desKey.toString(), des);
                    buffer.append(des);
                }

                String s = URLDecoder.decode(buffer.toString(), "utf-8");

                if (SdkConfig.debug) {
                    Log.i("DES", "ixlavik_config=" + s);
                }
                JSONObject jo = new JSONObject(s);

                Iterator iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // game_id is also written to IxlavikCache with is_game_id_ready set to true
                    // and committed, so other code can read it from the cache as well.
                    if ("game_id".equals(key)) {
                        IxlavikCache cache = IxlavikCache.get(context);
                        cache.put("game_id", jo.getString(key));
                        cache.put("is_game_id_ready", Boolean.valueOf(true));
                        cache.commit();
                    }
                    // getString turns numbers and booleans into their text form, so every value is
                    // stored as a string.
                    this.configMap.put(key, jo.getString(key));
                }
            } catch (Exception e) {

                e.printStackTrace();
                // fall back to reading the file as plain JSON
                try {
                    // The fallback parses the raw file as a JSON object. A file that really is an
                    // encrypted array fails here too and only the stack trace is printed, although
                    // any keys stored before the first failure stay in configMap.
                    JSONObject jo = new JSONObject(jsonInfo);

                    Iterator iterator = jo.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        this.configMap.put(key, jo.getString(key));
                        if ("game_id".equals(key)) {
                            IxlavikCache cache = IxlavikCache.get(context);
                            cache.put("game_id", jo.getString(key));
                            cache.put("is_game_id_ready", Boolean.valueOf(true));
                            cache.commit();
                        }
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Each array element is decoded by RsaCipher.decode, decrypted by RsaUtil.decrypt with the
     * public key and turned into a String with the platform default charset. The pieces are
     * joined, URL-decoded and parsed as a JSON object whose keys go into configMap.
     */
    private void loadIxlavikVer() {
        String jsonInfo = readAsset("ixlavik/idskyver");

        if (!jsonInfo.equals("")) {
            String decodedInfo = null;
            try {
                JSONArray array = new JSONArray(jsonInfo);

                String rsaPublicKey = (String) this.rsaConfigMap.get("publicKey");
                // A missing publicKey becomes "", which is passed on to RsaUtil.decrypt; any
                // exception it throws leads to the plain-JSON fallback below.
                if (rsaPublicKey == null) {
                    rsaPublicKey = "";
                }

                // 2048 is only the starting capacity; the builder grows as chunks are appended.
                StringBuilder stringBuilder = new StringBuilder(2048);
                byte[] decryptByte = null;
                RsaCipher cipher = new RsaCipher();

                for (int i = 0, count = array.length(); i < count; i++) {
                    final String rsaInfo = array.getString(i);
                    decryptByte = cipher.decode(rsaInfo);
                    decryptByte = RsaUtil.decrypt(decryptByte, rsaPublicKey);
                    decodedInfo = new String(decryptByte);
                    stringBuilder.append(decodedInfo);
                }

                // Uses the single-argument URLDecoder.decode, which decodes with the platform
                // default charset, unlike the explicit UTF-8 used for ixlavik_config.
                decodedInfo = URLDecoder.decode(stringBuilder.toString());
                if (SdkConfig.debug) {
                    Log.i("RSA", "idskyver.txt=" + decodedInfo);
                }

                JSONObject jo = new JSONObject(decodedInfo);
                Iterator iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    this.configMap.put(key, jo.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // fall back to reading the file as plain JSON
                try {
                    JSONObject jo = new JSONObject(jsonInfo);
                    Iterator iterator = jo.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        this.configMap.put(key, jo.getString(key));
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "" for an unknown key, so callers cannot tell a missing key from an empty value.
     */
    public final String getConfig(String key) {
        String v = (String) this.configMap.get(key);
        if (v == null) {
            return "";
        }
        return v;
    }

    /**
     * Changes only the in-memory map; it overwrites loaded values and is lost when the process
     * ends.
     */
    public final void putConfig(String key, String value) {
        this.configMap.put(key, value);
    }

    /**
     * Parses an asset as a JSON object and stores its pairs under the file name. The map is
     * created lazily, so an empty object stores nothing, and malformed JSON is silently ignored.
     */
    private void loadJsonToCache(String fileName) {
        String content = readAsset(fileName);
        if (!content.equals("")) {
            ConcurrentHashMap cache = null;
            try {
                JSONObject jo = new JSONObject(content);

                Iterator iterator = jo.keys();
                while (iterator.hasNext()) {
                    if (cache == null) {
                        cache = new ConcurrentHashMap();
                    }
                    String key = iterator.next().toString();
                    cache.put(key, jo.getString(key));
                }

                if (cache != null) {
                    this.cachedJsonMap.put(fileName, cache);
                }
            } catch (JSONException localJSONException) {
            }
        }
    }

    /**
     * Returns "" when the file was never cached or the key is absent.
     */
    private String getCachedValue(String assetFile, String key) {
        String value = "";

        ConcurrentHashMap cache = (ConcurrentHashMap) this.cachedJsonMap.get(assetFile);
        if (cache == null) {
            value = "";
        } else {
            value = (String) cache.get(key);
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    /**
     * Synchronized, and returns a cached result without reopening the asset. A null or empty name
     * gives "" without caching. An IOException caches "" for that name, so later calls also return
     * "". Characters are decoded with InputStreamReader's default charset.
     */
    public final synchronized String readAsset(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String cachedText = (String) this.assetCache.get(name);
        if (cachedText == null) {
            BufferedReader br = null;
            InputStream in = null;
            try {
                in = this.context.getAssets().open(name);
                br = new BufferedReader(new InputStreamReader(in));
                StringBuilder buffer = new StringBuilder();
                char[] cbuf = new char[1024];
                // Reads in 1024-char chunks until read returns -1 at end of stream.
                for (int len = br.read(cbuf); len != -1; len = br.read(cbuf)) {
                    buffer.append(cbuf, 0, len);
                }
                cachedText = buffer.toString();
                this.assetCache.put(name, cachedText);
            } catch (IOException ex) {
                cachedText = "";
                this.assetCache.put(name, "");
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException localIOException1) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException localIOException2) {
                    }
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException localIOException3) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException localIOException4) {
                    }
                }
            }
        }
        return cachedText;
    }

    /**
     * Shares assetCache with readAsset, so whichever method reads a given name first decides the
     * text both later return. The bytes are turned into text by ByteArrayOutputStream.toString
     * with the platform default charset.
     */
    private synchronized String readAssetBytes(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String cachedText = (String) this.assetCache.get(name);
        if (cachedText == null) {
            byte[] buffer = null;
            InputStream in = null;
            ByteArrayOutputStream outValue = null;
            try {
                in = this.context.getAssets().open(name);

                int size = in.read(buffer = new byte[1024]);

                outValue = new ByteArrayOutputStream(1024);

                // The loop stops on any non-positive count, including the -1 returned at end of
                // stream.
                while (size > 0) {
                    outValue.write(buffer, 0, size);
                    size = in.read(buffer);
                }
                cachedText = outValue.toString();
                this.assetCache.put(name, cachedText);
            } catch (IOException ex) {
                cachedText = "";
                this.assetCache.put(name, "");
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException localIOException1) {
                    }
                }
                if (outValue != null) {
                    try {
                        outValue.close();
                    } catch (IOException localIOException2) {
                    }
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException localIOException3) {
                    }
                }
                if (outValue != null) {
                    try {
                        outValue.close();
                    } catch (IOException localIOException4) {
                    }
                }
            }
        }
        return cachedText;
    }

    /**
     * Plain JSON with no decryption. If a parse error occurs partway through, the keys already
     * stored stay in rsaConfigMap.
     */
    private void loadRsaConfig() {
        String jsonInfo = readAsset("ixlavik/RSA_config.txt");
        if (!jsonInfo.equals("")) {
            try {
                JSONObject jo = new JSONObject(jsonInfo);

                Iterator iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    this.rsaConfigMap.put(key, jo.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" for a missing key, the same convention as getConfig.
     */
    public final String getRsaConfig(String key) {
        String v = (String) this.rsaConfigMap.get(key);
        if (v == null) {
            return "";
        }
        return v;
    }
}
