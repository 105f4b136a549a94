/*
 * Keeps a device-wide list of account records as a DES-encrypted JSON array in a file under
 * SdkConfig.skynetDir, newest first and at most one entry per username. A second copy lives in the
 * app's private storage as plain JSON, where only each record's secret field is encrypted. Token
 * and secret pairs are kept in SharedPreferences as "token;secret" strings keyed by username.
 * Migration reads a legacy file under a different key and feeds its names into both stores. All
 * access goes through a lazily built singleton, whose constructor needs RemoteConfig and
 * SdkConfig.skynetDir to be set up first.
 */
package com.dorribex.android.noui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorribex.android.noui.bean.LedouAccounts;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StreamUtil;
import com.s1.lib.utils.DesCipher;
import com.app.lib.config.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

public final class MultiUserManager {
    /**
     * SharedPreferences file that maps each username to its "token;secret" string.
     */
    public static String SHARE_PREFS_NAME = "multi_accounts_share_content";
    /**
     * Both file names are also used as literals in the constructor; LEDOU_NEW_DATA_FILE alone
     * names the private-storage copy.
     */
    private static final String LEDOU_DATA_FILE = "ledou.data";
    private static final String LEDOU_NEW_DATA_FILE = "ledou_new.data";
    /**
     * Set once by getInstance; lock guards only its first creation.
     */
    private static MultiUserManager instance;
    private static Object lock = new Object();
    private File legacyFile;
    private File newFile;
    /**
     * cipher protects the current shared file and each cached secret; legacyCipher only decrypts
     * the old file during migration.
     */
    private DesCipher cipher;
    private DesCipher legacyCipher;
    private SharedPreferences sharedPrefs;
    private String TAG = "LD_MultiUserManager";

    private MultiUserManager() {
        // Both files sit in the same shared directory; only newFile is written by the methods
        // here.
        this.legacyFile = new File(SdkConfig.skynetDir, "ledou.data");
        // The legacy key is the remote cipher key with "ledou_accounts" appended, so changing
        // either part makes old files unreadable.
        this.legacyCipher = new DesCipher(RemoteConfig.getInstance().getCipherKey() + "ledou_accounts");
        this.newFile = new File(SdkConfig.skynetDir, "ledou_new.data");
        this.sharedPrefs = RemoteConfig.getInstance().getContext().getSharedPreferences(SHARE_PREFS_NAME, 0);
        StringBuilder builder = new StringBuilder();
        // The current key is fixed here rather than taken from RemoteConfig, so data written under
        // it stays readable across remote config changes.
        builder.append("ACCOUNTS_CIPHER_KEY_PLACEHOLDER");
        this.cipher = new DesCipher(builder.toString());
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances.
     */
    public static MultiUserManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MultiUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rewrites the whole array with the given account first, followed by every other stored
     * account in its old order. For example, a stored [B, A] saved with A becomes [A, B].
     */
    public void saveAccount(LedouAccounts account) {
        LogUtil.d(this.TAG, "saveLedouAccounts" + account.username);
        try {
            JSONArray ja = this.readAccountsFile();
            // Aborts only when the file exists but StreamUtil returns no content, so the store is
            // not replaced by a one-entry list; a missing file falls through and starts a new
            // list.
            if (ja == null && this.newFile.exists() && StreamUtil.readFile(this.newFile) == null) {
                LogUtil.e(this.TAG, "accounts file unreadable, account not saved");
                return;
            }
            int length;
            if (ja != null)
                length = ja.length();
            else
                length = 0;
            // A fresh array is built instead of editing ja in place, which is what moves the saved
            // account to index 0.
            JSONArray data = new JSONArray();
            JsonMapper builder = new JsonMapper();
            data.put(builder.toJson(account));
            for (int i = 0x0; i < length; i++) {
                LedouAccounts ledouAccounts = builder.fromJson(ja.optString(i), LedouAccounts.class);
                if (!ledouAccounts.username.equals(account.username)) {//不能然他有重复的数据
                    data.put(builder.toJson(ledouAccounts));
                }
            }
            // Failures from parsing or writing are swallowed, and stack traces are printed only
            // when SdkConfig.backdoorEnabled is set.
            this.writeAccountsFile(data);
        }catch (Exception e){
            if(SdkConfig.backdoorEnabled){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty list, never null, when the file is missing or cannot be decrypted; order
     * matches the file, most recently saved first.
     */
    public List<LedouAccounts> loadAccounts() {
        List<LedouAccounts> accounts = new ArrayList();
        JSONArray ja = this.readAccountsFile();
        if (ja != null) {
            JsonMapper builder = new JsonMapper();
            for (int i = 0x0; i < ja.length(); i++) {
                accounts.add(builder.fromJson(ja.optString(i), LedouAccounts.class));
            }
        }
        return accounts;
    }

    /**
     * Rebuilds the array without entries matching username; the version argument is not read here.
     */
    private void removeAccount(String username, MultiUserManager.Placeholder version) {
        try {
            JSONArray ja = this.readAccountsFile();
            if (ja != null) {
                JSONArray data = new JSONArray();
                // With two or more entries the filtered list is written back. With one or zero,
                // the file is deleted without checking the name.
                if (ja.length() > 0x1) {
                    JsonMapper builder = new JsonMapper();
                    for (int i = 0x0; i < ja.length(); i++) {
                        LedouAccounts ledouAccounts = builder.fromJson(ja.optString(i), LedouAccounts.class);
                        if (!ledouAccounts.username.equals(username)) {
                            data.put(data.length(), builder.toJson(ledouAccounts));
                        }
                    }
                    this.writeAccountsFile(data);
                } else {
                    this.newFile.delete();
                }

            } else {
                LogUtil.e("MulLoginDialog", "file does not exist");
            }
        }catch (Exception e){
            if(SdkConfig.backdoorEnabled){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the stored record that has the same username, keeping its position; nothing is
     * added if no name matches.
     */
    private void updateAccount(LedouAccounts account) {
        try {
            JSONArray ja = this.readAccountsFile();
            if (ja != null) {
                JsonMapper builder = new JsonMapper();
                for (int i = 0x0; i < ja.length(); i++) {
                    LedouAccounts ledouAccounts = builder.fromJson(ja.optString(i), LedouAccounts.class);
                    if (ledouAccounts.username.equals(account.username)) {
                        // The file is rewritten right after each matching slot is replaced.
                        ja.put(i, builder.toJson(account));
                        this.writeAccountsFile(ja);
                    }
                }
            } else {
                LogUtil.e("MulLoginDialog", "file does not exist");
            }
        }catch (Exception e){
            if(SdkConfig.backdoorEnabled){
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan returning the first record whose username matches, or null when none matches or
     * the file is unreadable.
     */
    private LedouAccounts findAccount(String username) {
        JSONArray ja = this.readAccountsFile();
        if(ja != null) {
            JsonMapper builder = new JsonMapper();
            for (int i=0; i<ja.length(); i++) {
                LedouAccounts account = builder.fromJson(ja.optString(i), LedouAccounts.class);
                if (account.username.equals(username)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Single read path for the shared file: null means either no file or content that failed to
     * decrypt or parse, and callers cannot tell these apart.
     */
    private JSONArray readAccountsFile() {
        if(this.newFile.exists()) {
            String json = StreamUtil.readFile(this.newFile);
            try {
                JSONArray ja = new JSONArray(this.cipher.decrypt(json));
                return ja;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Deletes before writing, so a failed encrypt or write leaves no file at all and later reads
     * return null.
     */
    private void writeAccountsFile(JSONArray ja) throws IOException {
        this.newFile.delete();
        String json = this.cipher.encrypt(ja.toString());
        StreamUtil.writeFile(this.newFile, json.getBytes());
    }

    /**
     * Copies usernames from the legacy file into the new store and moves any token pairs from
     * SharedPreferences into the private cache; the legacy file itself is left in place.
     */
    private void migrateLegacyAccounts(Context context) {
        //判断旧版本的文件是否存在,然后把信息插入到缓存中去
        if (this.legacyFile.exists()) {
            LogUtil.d(this.TAG, "转移账号信息");
            String json = StreamUtil.readFile(this.legacyFile);
            try {
                JSONArray ja = new JSONArray(this.legacyCipher.decrypt(json));
                ArrayList<LedouAccounts> migrations = new ArrayList<>();
                JsonMapper builder = new JsonMapper();
                for (int i = 0; i < ja.length(); i++) {
                    LedouAccounts oldAccount = builder.fromJson(ja.optString(i), LedouAccounts.class);
                    String username = oldAccount.username;
                    //从sharedpreference中获取值
                    String[] fields;
                    // Looks up the pair stored by savePrefsToken, e.g. "abc;xyz" splits into token
                    // "abc" and secret "xyz".
                    String oauthToken = sharedPrefs.getString(username, null);
                    String token = null, secret = null;
                    if(oauthToken != null) {
                        fields = oauthToken.split(";");
                    } else {
                        fields = null;
                    }
                    if(fields != null) {
                        token = fields[0];
                        secret = fields[1];
                    }
                    //新版本的已经存到 ledou_new.data 文件中了
                    if (!this.newFile.exists()) {
                        // Queued records carry the current app key, with openid and token left
                        // null.
                        LedouAccounts account = new LedouAccounts();
                        account.username = oldAccount.username;
                        account.appkey = RemoteConfig.getInstance().getAppKey();
                        account.openid = null;
                        account.token = null;
                        migrations.add(account);
                    } else {
                        LogUtil.d(TAG, "新版账号文件已存在");
                    }
                    //sharepreference 中也保存着信息，也需要更新到新的文件中
                    if(token != null && secret != null) {
                        LedouAccounts migration = new LedouAccounts();
                        migration.username = oldAccount.username;
                        migration.token = token;
                        migration.secret = secret;
                        this.saveToCache(context, migration);
                    }
                }

                // Queued accounts are saved after the loop, because the first saveAccount creates
                // newFile and would make the exists check above skip all later names.
                if (!migrations.isEmpty()) {
                    for (LedouAccounts migration : migrations) {
                        this.saveAccount(migration);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "旧版账号文件不存在");
        }
    }

    /**
     * Stores nothing when either part is null, so readPrefsToken never sees a half-empty pair
     * written here.
     */
    private void savePrefsToken(String username, String token, String secret) {
        if(token == null || secret == null) {
            LogUtil.e(TAG, "token或者secret为空");
            return;
        }
        SharedPreferences.Editor editor = this.sharedPrefs.edit();
        // The semicolon is the separator split on by readPrefsToken and migration, so a token
        // containing ";" would be split in the wrong place.
        editor.putString(username, token + ";" + secret);
        editor.commit();
    }

    private void removePrefsToken(String username) {
        SharedPreferences.Editor editor = this.sharedPrefs.edit();
        editor.remove(username);
        editor.commit();
    }

    /**
     * Returns null when no entry exists for the username, otherwise the parts split on ";".
     */
    private String[] readPrefsToken(String username) {
        String oauthToken = this.sharedPrefs.getString(username, null);
        String[] fields = null;
        if(oauthToken != null) {
            fields = oauthToken.split(";");
        }
        return fields;
    }

    private String decrypt(String source) {
        return this.cipher.decrypt(source);
    }

    /**
     * Overwrites the named file in app-private storage; errors are printed and dropped.
     */
    private static void writeFile(Context context, String fileName, String data) {
        try {
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, including a missing file, which saveToCache treats as an empty
     * list.
     */
    private static String readFile(Context context, String fileName) {
        String result = null;
        try {
            FileInputStream inStream = context.openFileInput(fileName);
            // Reads in one call sized by available(), decoding the bytes as UTF-8.
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String encrypt(String source) {
        return this.cipher.encrypt(source);
    }

    /**
     * Same newest-first, one-per-username merge as saveAccount, but against the private-storage
     * copy, where the array itself is plain JSON.
     */
    private void saveToCache(Context context, LedouAccounts account) {
        LogUtil.d(TAG, "savePrivateCache" + account.username);
        try {
            String json = readFile(context, LEDOU_NEW_DATA_FILE);
            JSONArray ja;
            if (json != null) {
                ja = new JSONArray(json);
            } else {
                ja = null;
            }
            int length;
            if (ja != null) {
                length = ja.length();
            } else {
                length = 0;
            }
            JSONArray data = new JSONArray();
            // Encrypts the secret on the caller's object, so the caller's account holds ciphertext
            // after this returns.
            account.secret = cipher.encrypt(account.secret);
            JsonMapper builder = new JsonMapper();
            data.put(builder.toJson(account));
            // Stored entries already hold encrypted secrets and are copied as they are, so none is
            // encrypted twice.
            for (int i = 0; i < length; i++) {
                LedouAccounts ledouAccounts = builder.fromJson(ja.optString(i), LedouAccounts.class);
                if (!ledouAccounts.username.equals(account.username)) {
                    data.put(builder.toJson(ledouAccounts));
                }
            }
            writeFile(context, LEDOU_NEW_DATA_FILE, data.toString());
        }catch (Exception e){
            if(SdkConfig.backdoorEnabled){
                e.printStackTrace();
            }
        }
    }


    /**
     * Mirrors removeAccount for the private copy, deleting the file when it holds one entry or
     * none.
     */
    private void removeFromCache(Context context, String username, MultiUserManager.Placeholder version) {
        try {
            String json = StreamUtil.readStream(context.openFileInput(LEDOU_NEW_DATA_FILE));
            JSONArray ja = new JSONArray(json);
            JSONArray data = new JSONArray();
            if (ja.length() > 0x1) {
                JsonMapper builder = new JsonMapper();
                for (int i=0; i<ja.length(); i++) {
                    LedouAccounts ledouAccounts = builder.fromJson(ja.optString(i), LedouAccounts.class);
                    if (!ledouAccounts.username.equals(username)) {
                        data.put(builder.toJson(ledouAccounts));
                    }
                }
                writeFile(context, LEDOU_NEW_DATA_FILE, data.toString());
            } else {
                context.deleteFile(LEDOU_NEW_DATA_FILE);
            }
        }catch (Exception e){
            if(SdkConfig.backdoorEnabled){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached record with its secret decrypted, or null when the file is missing or no
     * name matches.
     */
    private LedouAccounts findInCache(Context context, String username) {
        try {
            String json = StreamUtil.readStream(context.openFileInput(LEDOU_NEW_DATA_FILE));
            JSONArray ja = new JSONArray(json);
            JsonMapper builder = new JsonMapper();
            for (int i = 0; i < ja.length(); i++) {
                LedouAccounts ledouAccounts = builder.fromJson(ja.optString(i), LedouAccounts.class);
                if (ledouAccounts.username.equals(username)) {
                    ledouAccounts.secret = this.cipher.decrypt(ledouAccounts.secret);
                    return ledouAccounts;
                }
            }
        }catch (FileNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        } catch (Exception e) {
            if(SdkConfig.backdoorEnabled){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns every cached record with its secret decrypted; any failure gives the records
     * decrypted so far, or an empty list.
     */
    private List<LedouAccounts> loadAllFromCache(Context context) {
        List<LedouAccounts> accounts = new ArrayList<>();
        try {
            String json = StreamUtil.readStream(context.openFileInput(LEDOU_NEW_DATA_FILE));
            JSONArray ja = new JSONArray(json);
            JsonMapper builder = new JsonMapper();
            for (int i=0; i<ja.length(); i++) {
                LedouAccounts ledouAccounts = builder.fromJson(ja.optString(i), LedouAccounts.class);
                ledouAccounts.secret = cipher.decrypt(ledouAccounts.secret);
                accounts.add(ledouAccounts);
            }
        } catch (Exception e) { e.printStackTrace();}
        return accounts;
    }

    /**
     * Holds the version constant 1; its private constructor and empty init method give it no other
     * behaviour.
     */
    public final class Placeholder {
        public static final int VERSION = 0x1;

        private Placeholder() {
        }

        public static void init() {
        }
    }
}
