/*
 * Keeps token and secret pairs in a private SharedPreferences file, one entry per username,
 * encrypted with a DesCipher whose key comes from RemoteConfig. A single lazily created instance
 * owns the preferences. Saving joins token and secret with a hyphen, encrypts the result and
 * commits it under the username. Loading decrypts that entry and splits it back into a map with
 * token and secret keys.
 */
package com.dorribex.android.noui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.utils.DesCipher;

import java.util.HashMap;
import java.util.Map;

public final class GuestAccountStore {
    public static final String PREFS_NAME = "Guest_account_info";
    private static GuestAccountStore instance;
    private static DesCipher cipher;
    private static String TAG = "AccountUtil";
    private static byte[] lock = new byte[0x0];
    private SharedPreferences prefs;

    private static GuestAccountStore getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GuestAccountStore(context);
                }
            }
        }
        return instance;
    }

    private GuestAccountStore(Context context) {
        this.prefs = context.getSharedPreferences("Guest_account_info", Context.MODE_PRIVATE);

        // The cipher is static but assigned here, so both account methods rely on the single
        // instance having been built; the key is read from RemoteConfig at that moment.
        cipher = new DesCipher(RemoteConfig.getInstance().getCipherKey());
    }

    private void saveEncryptedAccount(String username, String token, String secret) {
        String userAccount = token + "-" + secret;
        String value = cipher.encrypt(userAccount);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(username, value);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored for the username or decryption yields null. The token
     * must not contain a hyphen, because the first hyphen is taken as the split point.
     */
    private Map<String, String> loadEncryptedAccount(String username) {
        Map<String, String> map = null;
        String userKeys = this.prefs.getString(username, null);
        if (userKeys != null) {
            userKeys = cipher.decrypt(userKeys);
            if (userKeys != null) {
                String[] tokens = userKeys.split("-");
                map = new HashMap();
                map.put("token", tokens[0]);
                map.put("secret", tokens[1]);
            }
        }

        return map;
    }
}
