/*
 * Keeps an in-memory list of login results and mirrors it to private SharedPreferences as one
 * DES-encrypted JSON array. Each array element is a Gson-serialized entry stored as a string, so
 * reading parses the array first and then runs Gson on each element. The singleton constructor
 * reads the activity from UnifyLoginCache.get(), so that cache must already be created, and it
 * loads the stored list at that point. addAccountToLocal and removeByToken rewrite the whole
 * stored array, while removeAccount changes memory only until saveRamData is called.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.bean.LoginType;
import com.ixlavik.zenvidex.unifylogin.bean.UnifyLoginResult;
import com.google.gson.Gson;
import com.s1.lib.utils.DesCipher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class LocalAccounts {
    private final String tag = "LocalAccounts";
    private SharedPreferences mUnifyAccountPreferences;
    private static LocalAccounts instance = null;
    private final String KEY_ACCOUNTS = "unifyaccounts";
    private static byte[] lock = new byte[0];
    /**
     * Duplicates are judged by UnifyLoginResult.equals. After addAccountToLocal the list is
     * ordered by newest last_login_time first. The getter returns this same list, so changes made
     * by callers alter shared state.
     */
    List<UnifyLoginResult> unifyLoginResultList = new ArrayList<UnifyLoginResult>();

    private LocalAccounts() {
        mUnifyAccountPreferences = UnifyLoginCache.get().getmActivity().getSharedPreferences("UnifyAccounts", Context.MODE_PRIVATE);
        readAccounts();
    }

    /**
     * Both the method monitor and the lock guard creation, so only the first call builds the
     * instance and loads stored accounts.
     */
    public static synchronized LocalAccounts getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new LocalAccounts();
            }
        }

        return instance;
    }

    /**
     * If the stored array holds two equal entries, the later one replaces the earlier one and
     * moves to the end. A parse failure on one element stops the loop, keeping the entries already
     * added.
     */
    private void readAccounts() {
        String accountstr = readAccountString();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountstr)) {
            try {
                JSONArray jsonArray = new JSONArray(accountstr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    UnifyLoginResult unifyLoginResult = gson.fromJson(jsonArray.getString(i), UnifyLoginResult.class);
                    if (unifyLoginResultList.contains(unifyLoginResult)) {
                        unifyLoginResultList.remove(unifyLoginResult);
                    }
                    unifyLoginResultList.add(unifyLoginResult);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first entry with a matching token is removed. The loop breaks right after the
     * removal because continuing a for-each over a structurally changed ArrayList throws. A null
     * or empty token does nothing.
     */
    public void removeByToken(String token) {
        if(!TextUtils.isEmpty(token)) {
            try{
                for(UnifyLoginResult result : unifyLoginResultList) {
                    if(token.equals(result.token_key)) {
                        unifyLoginResultList.remove(result);
                        saveRamData();
                        Log.d(tag, "removeByToken pid: " + result.player.player_id);
                        break;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when nothing is stored. The cipher key is assembled from fragments and must
     * match the one built in writeAccountString, or stored data cannot be decrypted.
     */
    public String readAccountString() {
        String accountstr = null;
        StringBuilder builder = new StringBuilder();
        builder.append("le");
        builder.append("dou");
        builder.append("_");
        builder.append("acc");
        builder.append("oun");
        builder.append("ts");
        builder.append("+!");
        builder.append("@#$");
        builder.append("%^");
        String content = mUnifyAccountPreferences.getString(KEY_ACCOUNTS, null);
        if (!TextUtils.isEmpty(content)) {
            accountstr = new DesCipher(builder.toString()).decrypt(content);
        }
        return accountstr;
    }

    public void addAccountToLocal(UnifyLoginResult unifyLoginResult) {
        // Results whose login type is HChannelToken are never stored.
        if(unifyLoginResult.getLoginType()!= LoginType.HChannelToken.getValue()){
            // Removing and then adding replaces an equal existing entry with the newer object.
            if (unifyLoginResultList.contains(unifyLoginResult)) {
                unifyLoginResultList.remove(unifyLoginResult);
            }
            unifyLoginResultList.add(unifyLoginResult);

            // Sorts by last_login_time in descending order. For example, times 100 and 200 give
            // the 200 entry first. Equal times compare as 0, and Collections.sort is stable, so
            // such entries keep their insertion order.
            Collections.sort(unifyLoginResultList, new Comparator<UnifyLoginResult>() {
                @Override
                public int compare(UnifyLoginResult o1, UnifyLoginResult o2) {
                    if(o1.account.last_login_time == o2.account.last_login_time) {
                        return 0;
                    }else if (o1.account.last_login_time > o2.account.last_login_time) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            JSONArray list = createStrByAccountList();
            Log.d(tag, "list: " + list.toString());
            writeAccountString(list.toString());
            Log.d(tag, "addAccountToLocal size: " + unifyLoginResultList.size());
        }
    }

    /**
     * Each entry is put as a JSON string rather than a nested object; readAccounts depends on this
     * through getString.
     */
    private JSONArray createStrByAccountList() {
        JSONArray jsonArray = new JSONArray();
        for (UnifyLoginResult unifyLoginResult : unifyLoginResultList) {
            Gson gson = new Gson();
            String accountsStr = gson.toJson(unifyLoginResult);
            jsonArray.put(accountsStr);
        }
        return jsonArray;

    }

    public void writeAccountString(String accountsStr) {
        StringBuilder builder = new StringBuilder();
        builder.append("le");
        builder.append("dou");
        builder.append("_");
        builder.append("acc");
        builder.append("oun");
        builder.append("ts");
        builder.append("+!");
        builder.append("@#$");
        builder.append("%^");
        String afterE = new DesCipher(builder.toString()).encrypt(accountsStr);
        SharedPreferences.Editor editor =  mUnifyAccountPreferences.edit();
        editor.putString(KEY_ACCOUNTS, afterE);
        // commit writes synchronously, so the new data is stored when this method returns.
        editor.commit();

    }

    /**
     * Persists the current in-memory list, for example after removeAccount.
     */
    public void saveRamData() {
        JSONArray list = createStrByAccountList();
        writeAccountString(list.toString());
    }

    public List<UnifyLoginResult> getUnifyLoginResultList() {
        return unifyLoginResultList;
    }

    /**
     * Changes memory only. Call saveRamData to persist the removal.
     */
    public void removeAccount(UnifyLoginResult userData) {
        unifyLoginResultList.remove(userData);
    }
}
