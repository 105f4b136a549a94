/*
 * Loads key/value settings from bundled app assets once per process and serves them as strings,
 * returning "" for anything absent. Construction reads the RSA settings first, because the main
 * asset "ids_config.txt" may be a JSON array of RSA-encrypted chunks that need the "publicKey"
 * entry. Failing that, the asset is tried as DES-encrypted chunks, then as a plain JSON object.
 * All asset text goes through readAsset, which caches each file's contents, including a failed
 * read as "", so later loads never reopen it.
 */
package com.sdk.lib.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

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

import com.s1.common.codec.binary.Base64Codec;
import com.app.lib.config.SdkConfig;
import com.s1.lib.utils.DesUtil;
import com.s1.lib.utils.RsaSignUtil;

public final class SettingsStore {
    /**
     * This is only read after the static block finishes, and the text it holds is passed to
     * DesUtil as the key.
     */
    private static StringBuilder keyBuilder = new StringBuilder();
    private static final byte[] lock = new byte[0];
    private static SettingsStore instance;

    // Assembles the DES key used by the fallback config format
    static {
        keyBuilder.append("i");
        keyBuilder.append("xd");
        keyBuilder.delete(1, 2);
        keyBuilder.append("re");
        keyBuilder.append("am");
        keyBuilder.append("s");
        keyBuilder.append("ky");
        keyBuilder.append(((int) Math.pow(2.0d, 3.0d)) + 12);
        keyBuilder.append((int) Math.log(1.0d));
        keyBuilder.append((int) Math.sqrt(81.0d));
        keyBuilder.append("110");
    }

    private Context context;
    /**
     * Filled only by loadSkynetConfig during construction; later reads go through getConfig.
     */
    private HashMap<String, String> skynetConfig = new HashMap();
    private ConcurrentHashMap<String, String> fileCache = new ConcurrentHashMap();
    /**
     * Keyed by asset file name, each value holding that file's top-level JSON fields as strings.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, String>> nestedConfig = new ConcurrentHashMap();
    private HashMap<String, String> rsaConfig = new HashMap();

    /**
     * The application context is stored rather than the caller's, so the singleton does not keep
     * an Activity alive; the context passed on later calls is ignored once the instance exists.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SettingsStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SettingsStore(Context c) {
        this.context = c;
        // Must run before loadSkynetConfig, whose RSA branch reads publicKey from rsaConfig.
        loadRsaConfig();
        loadSkynetConfig();
    }

    // Tries the RSA-encrypted format first, then the DES-encrypted one, then plain JSON
    private void loadSkynetConfig() {
        String config = readAsset("ids_config.txt");
        // An empty string means the asset was missing, unreadable or empty, and leaves
        // skynetConfig with no entries.
        if (!config.equals("")) {
            try {
                JSONArray array = new JSONArray(config);
                String key = getRsaValue("publicKey");
                StringBuffer buffer = new StringBuffer();
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    String str = array.getString(i);
                    Base64Codec decoder = new Base64Codec();
                    // Each array element is Base64-decoded and decrypted on its own, and the
                    // plaintext pieces are joined in array order before URL-decoding, so a value
                    // may span chunk boundaries.
                    buffer.append(new String(RsaSignUtil.decryptWithPublicKey(decoder.decode(str), key)));
                }
                String decoded = URLDecoder.decode(buffer.toString());
                if (SdkConfig.backdoorEnabled) {
                    Log.i("RSA", "skynet_config.txt=" + decoded);
                }
                JSONObject params = new JSONObject(decoded);
                Iterator keys = params.keys();
                while (keys.hasNext()) {
                    // key is overwritten here; the public key is no longer needed once every chunk
                    // has been decrypted above.
                    key = keys.next()
                       .toString();
                    this.skynetConfig.put(key, params.getString(key));
                }
            } catch (Exception e) {
                // Any exception in the RSA branch lands here, including a JSON error after some
                // entries were stored, so entries from a partly parsed attempt stay in the map.
                try {
                    JSONArray array = new JSONArray(config);
                    StringBuffer buffer = new StringBuffer();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        String str = array.getString(i);
                        buffer.append(DesUtil.decrypt(keyBuilder.toString(), str));
                    }
                    // The RSA branch's one-argument URLDecoder.decode uses the platform default
                    // charset, while this branch decodes as UTF-8.
                    String decoded = URLDecoder.decode(buffer.toString(), "utf-8");
                    if (SdkConfig.backdoorEnabled) {
                        Log.i("DES", "skynet_config.txt=" + decoded);
                    }
                    JSONObject params = new JSONObject(decoded);
                    Iterator keys = params.keys();
                    HashMap<String, String> hashMap = this.skynetConfig;
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        hashMap.put(key, params.getString(key));
                    }
                    return;
                } catch (Exception e2) {
                    try {
                        // Last resort: the asset is read as an unencrypted JSON object; if that
                        // also fails, loading stops with whatever was stored before.
                        JSONObject jsonObj = new JSONObject(config);
                        Iterator keys = jsonObj.keys();
                        HashMap<String, String> hashMap = this.skynetConfig;
                        while (keys.hasNext()) {
                            String key = keys.next()
                                    .toString();
                            hashMap.put(key, jsonObj.getString(key));
                        }
                    } catch (JSONException e3) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns "" both for a missing key and for a key stored with an empty value, so callers
     * cannot tell the two apart.
     */
    public final String getConfig(String key) {
        String str = this.skynetConfig.get(key);
        if (str == null) {
            return "";
        }
        return str;
    }

    private void loadNestedConfig(String fileName) {
        String config = readAsset(fileName);
        if (!config.equals("")) {
            try {
                ConcurrentHashMap<String, String> table = null;
                JSONObject params = new JSONObject(config);
                Iterator<?> keys = params.keys();
                while (keys.hasNext()) {
                    // The table is created lazily, so a file whose JSON object has no fields adds
                    // no entry, and getNestedValue returns "" for it.
                    if (table == null) {
                        table = new ConcurrentHashMap<String, String>();
                    }
                    String key = keys.next()
                                 .toString();
                    table.put(key, params.getString(key));
                }
                if (table != null) {
                    this.nestedConfig.put(fileName, table);
                }
            } catch (JSONException e) {
            }
        }
    }

    private String getNestedValue(String fileName, String key) {
        ConcurrentHashMap<String, String> group = this.nestedConfig.get(fileName);
        if (group == null) {
            return "";
        }
        String rawValue = group.get(key);
        if (rawValue == null) {
            return "";
        }
        return rawValue;
    }

    /**
     * Synchronized so that two threads asking for the same uncached file do not both open and
     * cache it.
     */
    public final synchronized String readAsset(String fileName) {
        String str;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        // A null or empty name returns "" without touching the cache.
        if (TextUtils.isEmpty(fileName)) {
            str = "";
        } else {
            str = this.fileCache.get(fileName);
            if (str == null) {
                try {
                    AssetManager assets = this.context.getAssets();
                    is = assets.open(fileName);
                    byte[] buf = new byte[1024];
                    int length = is.read(buf);
                    baos = new ByteArrayOutputStream(1024);
                    // read returns -1 at end of stream, which ends the loop; the collected bytes
                    // are turned into text by toString with the platform default charset.
                    while (length > 0) {
                        baos.write(buf, 0, length);
                        length = is.read(buf);
                    }
                    str = baos.toString();
                    this.fileCache.put(fileName, str);
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e2) {
                        }
                    }
                } catch (IOException e3) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e4) {
                        }
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e5) {
                        }
                    }
                    str = "";
                    // Caching "" for a failed open means a missing asset is never retried for the
                    // life of this instance.
                    this.fileCache.put(fileName, str);
                } catch (Throwable th) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e6) {
                        }
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e7) {
                        }
                    }
                    // Other throwables are rethrown after closing and leave nothing in the cache,
                    // so the next call tries the file again.
                    throw th;
                }
            }
        }
        return str;
    }

    private void loadRsaConfig() {
        String config = readAsset("dorribex/RSA_config.txt");
        if (!config.equals("")) {
            try {
                JSONObject params = new JSONObject(config);
                Iterator<?> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    this.rsaConfig.put(key, params.getString(key));
                }
            } catch (JSONException e) {
                // A malformed file leaves rsaConfig either empty or holding the keys read before
                // the failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing key yields "" rather than null.
     */
    public final String getRsaValue(String key) {
        String str = this.rsaConfig.get(key);
        if (str == null) {
            return "";
        }
        return str;
    }
}
