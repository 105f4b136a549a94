/*
 * Looks up device accounts of one fixed type through AccountManager, logs each name, and returns
 * the first account's name, or an empty string when there are none.
 */
package com.xiaomi.hy.dj.session;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.xiaomi.hy.dj.log.Logger;

public class AccountUtils {

    private static final String TAG = "MiDJSdk.AccountUtils";

    public static String getAccountName(Context context){
        String name = "";
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType("com.xiaomi");
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                Logger.debug(TAG, "account=" + account.name);
            }
            // Only the first account is returned, in the order AccountManager gives them.
            name = accounts[0].name;
        }
        return name;
    }

}
