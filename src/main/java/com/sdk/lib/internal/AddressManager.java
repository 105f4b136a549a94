/*
 * Syncs the five server addresses held in SdkConfig with a downloaded, encrypted address file.
 * refreshAddress fetches the file after certain failures, trying a second URL if the first fails.
 * It stores the raw text and an expiry time in default shared preferences, then applies the
 * decoded addresses. loadCachedAddress reapplies that stored text while it has not expired. Both
 * decode with decodeAddress and return true only when the addresses actually changed.
 */
package com.sdk.lib.internal;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.app.lib.config.SdkConfig;
import com.s1.lib.net.NetResponse;
import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

/**
 * Keeps the server address list up to date, from the network or from the local cache.
 */

public final class AddressManager {

    private static final String TAG = "RequestConfig";
    /**
     * Set to true when loadCachedAddress switches addresses from the stored copy; while it is
     * true, refreshAddress downloads nothing. refreshAddress writes false after applying
     * downloaded addresses.
     */
    public static boolean       cacheApplied = false;

    /**
     * After a timeout, network error or 404, downloads the address list again and applies it.
     * 
     * @return true if the addresses were switched
     */
    public static boolean refreshAddress(Context context,
            ServerError lastErr) {
        boolean result = false;
        // The do/while(false) block lets each failed check break straight to the single return,
        // with result still false.
        do {
            // A refresh needs a network and a last error that is the shared timeout or IO error,
            // or that carries code 404. For example, a 500 error returns false without any
            // request.
            if (!DeviceInfo.isNetworkAvailable(context)
                    || (lastErr != ResponseWrapper2.TIMEOUT_ERROR
                            && lastErr != ResponseWrapper2.IO_ERROR
                            && lastErr.err_code != 404)) {
                break;
            }
            if (cacheApplied) {
                break;
            }
            HttpClient2.RequestBuilder builder = new HttpClient2.RequestBuilder();
            builder.setMethod("GET");
            builder.setUrl(SdkConfig.getDomainFileName(context));
            builder.setFlags(0);
            builder.setParams((HashMap) null);
            builder.setTimeout(8000L);
            // execute returns only once the response arrives, so one call can block for two 8000
            // timeouts when both attempts are slow.
            NetResponse httpResponse = builder.build().execute(HttpClient2.getInstance());
            ResponseWrapper2 resp = new ResponseWrapper2(httpResponse);
            Object obj = resp.parseResult(null);
            // 失败
            if (obj instanceof ServerError) {
                builder = new HttpClient2.RequestBuilder();
                builder.setMethod("GET");
                SettingsStore s = SettingsStore.getInstance(context);
                // The stored game type picks the fallback URL. When it is missing, or not a number
                // such as "abc", type 1 is used.
                String gameType = s.getConfig("game_type");
                do {
                    try {
                        int type = 1;
                        if (null != gameType) {
                            type = Integer.parseInt(gameType);
                        }
                        builder.setUrl(SdkConfig.getDomainFileUrl(type));
                    } catch (Exception e) {
                        builder.setUrl(SdkConfig.getDomainFileUrl(1));
                    }
                } while (false);
                builder.setFlags(0);
                builder.setParams((HashMap) null);
                builder.setTimeout(8000L);
                httpResponse = builder.build().execute(HttpClient2.getInstance());
                resp = new ResponseWrapper2(httpResponse);
                obj = resp.parseResult(null);
                if (obj instanceof ServerError) {
                    break;
                }
            }
            String origin = ((String) obj).trim();
            // More than ten characters are required, since decodeAddress reads a two-character
            // prefix and an eight-character key before the body.
            if (TextUtils.isEmpty(origin) || origin.length() <= 10) {
                break;
            }
            String address = decodeAddress(origin);
            ServerConfig info = ServerConfig.parse(address);
            if (null == info)
                break;
            do {
                long now = System.currentTimeMillis();
                // expireTime is taken as seconds: 3600 sets the expiry one hour from now, in
                // milliseconds.
                long exp = now + info.expireTime * 1000;
                // The expiry and the raw, still-encrypted text are saved before the comparison, so
                // even an unchanged list renews the cache; commit writes synchronously.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putLong("address_exp", exp)
                        .commit();
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("address_string", origin).commit();
                // All five addresses must match for the list to count as unchanged; any single
                // difference replaces all five.
                if (SdkConfig.serviceUrl.equals(info.serviceUrl)
                        && SdkConfig.feedUrl.equals(info.feedUrl)
                        && SdkConfig.secureUrl.equals(info.secureUrl)
                        && SdkConfig.paymentUrl.equals(info.paymentUrl)
                        && SdkConfig.snsUrl.equals(info.snsFeedUrl)) {
                    //no updates
                    if (SdkConfig.backdoorEnabled) {
                        Log.d(TAG, "already the latest");
                    }
                    break;
                }
                SdkConfig.serviceUrl = info.serviceUrl;
                SdkConfig.feedUrl = info.feedUrl;
                SdkConfig.secureUrl = info.secureUrl;
                SdkConfig.paymentUrl = info.paymentUrl;
                SdkConfig.snsUrl = info.snsFeedUrl;
                System.currentTimeMillis();
                if (SdkConfig.backdoorEnabled) {
                    LogUtil.d(TAG, "switch cdn by network");
                }
                cacheApplied = false;

                result = true;
            } while (false);
        } while (false);

        return result;
    }
    
    //
    // Applies the cached address list while it has not expired.
    //
    public static boolean loadCachedAddress(Context context) {
        boolean result = false;
        do {
            long now = System.currentTimeMillis();
            // With no stored expiry, the default 0 makes now >= exp true, so nothing loads until
            // refreshAddress has saved a list.
            long exp = PreferenceManager.getDefaultSharedPreferences(context).getLong(
                    "address_exp", 0L);
            if (now >= exp)
                break;
            if (SdkConfig.backdoorEnabled) {
                Log.d(TAG, "not expire");
            }
            String origin = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "address_string", "");
            String address = decodeAddress(origin);
            ServerConfig info = null;
            do {
                info = ServerConfig.parse(address);
                if (null == info) {
                    break;
                }
                if (SdkConfig.serviceUrl.equals(info.serviceUrl)
                        && SdkConfig.feedUrl.equals(info.feedUrl)
                        && SdkConfig.secureUrl.equals(info.secureUrl)
                        && SdkConfig.paymentUrl.equals(info.paymentUrl)
                        && SdkConfig.snsUrl.equals(info.snsFeedUrl)) {
                    //no updates
                    if (SdkConfig.backdoorEnabled) {
                        Log.d(TAG, "already the latest");
                    }
                    break;
                }

                SdkConfig.serviceUrl = info.serviceUrl;
                SdkConfig.feedUrl = info.feedUrl;
                SdkConfig.secureUrl = info.secureUrl;
                SdkConfig.paymentUrl = info.paymentUrl;
                SdkConfig.snsUrl = info.snsFeedUrl;

                // Marks the addresses as coming from the cache, which makes later refreshAddress
                // calls return without downloading.
                cacheApplied = true;
                if (SdkConfig.backdoorEnabled) {
                    LogUtil.d(TAG, "switch cdn by cache");
                }
                result = true;
            } while (false);
        } while (false);
        return result;
    }

    // The first two characters select the cipher, the next eight are the key.
    private static String decodeAddress(String content) {
        // substring needs at least ten characters; shorter input throws
        // StringIndexOutOfBoundsException instead of returning null.
        String prefix = content.substring(0, 2);
        String key = content.substring(2, 10);
        String body = content.substring(10);

        String dec = null;
        // A prefix other than the two handled leaves dec null, and any decryption exception is
        // swallowed, so callers see null in both cases.
        try {
            if (prefix.equals("01")) {
                DesCipher cipher = new DesCipher(key);
                dec = cipher.decrypt(body);
            } else if (prefix.equals("02")) {
                dec = AesUtils.decrypt(key, body);
            }
        } catch (Exception e) {
            if (SdkConfig.backdoorEnabled) {
                e.printStackTrace();
            }
        }
        return dec;
    }
}
