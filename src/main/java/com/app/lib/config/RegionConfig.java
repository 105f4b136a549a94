/*
 * Resolves a set of regional server addresses and keeps them in static fields for the whole
 * process. Each getUrl call goes to a private getter. If that getter's field is still empty, it
 * reads the last saved region code from an app-private JSON file and passes it to applyRegion,
 * which fills all ten fields at once from the AF, ME or AS constants. A recognised code is written
 * back to the file. Any other code, including the empty string returned when nothing is saved,
 * falls back to the AS addresses.
 */
package com.app.lib.config;

import android.content.Context;
import android.text.TextUtils;

import com.s1.lib.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public final class RegionConfig {

    // AS 区域
    private static final String ASIA_FEED_URL = "https://asia-feed.region-api.example:443/";
    private static final String ASIA_SECURE_URL = "https://asia-secure.region-api.example:443/";
    private static final String ASIA_INIT_URL = "https://asia-v1-feed.region-api.example:443/";
    private static final String ASIA_PAYMENT_URL = "https://asia-pay.region-api.example/";
    private static final String ASIA_PAY_NOTIFY_URL = "http://asia-feed.region-api.example/huaweihaiwai_callback";
    private static final String ASIA_DOMAIN = "http://asia-actsdk.region-api.example";
    private static final String ASIA_CONFIG_DOMAIN = "http://asia-elephant.region-api.example";
    private static final String ASIA_UPDATE_UDID_DOMAIN = "http://asia-stat.region-api.example";
    private static final String ASIA_CDN_DOMAIN = "http://dl.asia.region-api.example";
    private static final String ASIA_ACTION_DOMAIN = "http://asia-actsdk.region-api.example";

    // AF 区域
    private static final String AF_FEED_URL = "https://af-feed.region-api.example:443/";
    private static final String AF_SECURE_URL = "https://af-secure.region-api.example:443/";
    private static final String AF_INIT_URL = "https://af-v1-feed.region-api.example:443/";
    private static final String AF_PAYMENT_URL = "https://af-pay.region-api.example/";
    private static final String AF_PAY_NOTIFY_URL = "http://af-feed.region-api.example/huaweihaiwai_callback";
    private static final String AF_DLOG_URL = "https://af-dlog.region-api.example";
    private static final String AF_CONFIG_DOMAIN = "http://af-et.region-api.example";
    /**
     * Empty for this region, so updateUdidDomain and cdnDomain hold empty strings after AF is
     * applied.
     */
    private static final String AF_UPDATE_UDID_DOMAIN = "";
    private static final String AF_CDN_DOMAIN = "";
    private static final String AF_ACTION_DOMAIN = "https://af-dlog.region-api.example";

    // ME 区域
    private static final String ME_FEED_URL = "https://me-feed.region-api.example:443/";
    private static final String ME_SECURE_URL = "https://me-secure.region-api.example:443/";
    private static final String ME_INIT_URL = "https://me-v1-feed.region-api.example:443/";
    private static final String ME_PAYMENT_URL = "https://me-pay.region-api.example/";
    private static final String ME_PAY_NOTIFY_URL = "http://me-feed.region-api.example/huaweihaiwai_callback";
    /**
     * Same address as ME_DLOG_URL; actionDomain takes this one and domain takes the dlog one.
     */
    private static final String ME_ACTION_URL = "https://me-dlog.region-api.example";
    private static final String ME_DLOG_URL = "https://me-dlog.region-api.example";
    private static final String ME_ET_DOMAIN = "http://me-et.region-api.example";
    private static final String ME_UPDATE_UDID_DOMAIN = "";
    private static final String ME_CDN_DOMAIN = "";

    /**
     * Shared by all callers. An empty value means no region has been applied yet in this process,
     * which is what makes each getter load the saved region.
     */
    private static String feedUrl = "";
    private static String secureUrl = "";
    private static String initUrl = "";
    private static String paymentUrl = "";
    private static String payNotifyUrl = "";
    private static String domain = "";
    private static String configDomain = "";
    private static String updateUdidDomain = "";
    private static String cdnDomain = "";
    private static String actionDomain = "";

    /**
     * Name of the file in the app's private files directory, used by both openFileOutput and
     * openFileInput.
     */
    private static String REGION_DATA_FILE = "regionData";

    /**
     * Overwrites all ten address fields for the given code and, for AF, ME and AS only, persists
     * them. region must not be null, since equals is called on it. For example, "ME" sets domain
     * to the ME dlog address and configDomain to the ME et domain, then saves "ME".
     */
    private static void applyRegion(final String region, Context context) {

        if (region.equals("AF")) {
            feedUrl = AF_FEED_URL;
            secureUrl = AF_SECURE_URL;
            initUrl = AF_INIT_URL;
            paymentUrl = AF_PAYMENT_URL;
            payNotifyUrl = AF_PAY_NOTIFY_URL;
            domain = AF_DLOG_URL;
            configDomain = AF_CONFIG_DOMAIN;
            updateUdidDomain = AF_UPDATE_UDID_DOMAIN;
            cdnDomain = AF_CDN_DOMAIN;
            actionDomain = AF_ACTION_DOMAIN;
            // Saving comes after every field is set because saveRegion serialises the current
            // field values rather than the constants.
            saveRegion("AF",context);
        }
        else if (region.equals("ME")){
            feedUrl = ME_FEED_URL;
            secureUrl = ME_SECURE_URL;
            initUrl = ME_INIT_URL;
            paymentUrl = ME_PAYMENT_URL;
            payNotifyUrl = ME_PAY_NOTIFY_URL;
            domain = ME_DLOG_URL;
            configDomain = ME_ET_DOMAIN;
            updateUdidDomain = ME_UPDATE_UDID_DOMAIN;
            cdnDomain = ME_CDN_DOMAIN;
            actionDomain = ME_ACTION_URL;
            saveRegion("ME",context);
        }else if (region.equals("AS")) {
            feedUrl = ASIA_FEED_URL;
            secureUrl = ASIA_SECURE_URL;
            initUrl = ASIA_INIT_URL;
            paymentUrl = ASIA_PAYMENT_URL;
            payNotifyUrl = ASIA_PAY_NOTIFY_URL;
            domain = ASIA_DOMAIN;
            configDomain = ASIA_CONFIG_DOMAIN;
            updateUdidDomain = ASIA_UPDATE_UDID_DOMAIN;
            cdnDomain = ASIA_CDN_DOMAIN;
            actionDomain = ASIA_ACTION_DOMAIN;
            saveRegion("AS",context);
        }else{
            // 未知区域：使用 AS 的地址，但不保存
            feedUrl = ASIA_FEED_URL;
            secureUrl = ASIA_SECURE_URL;
            initUrl = ASIA_INIT_URL;
            paymentUrl = ASIA_PAYMENT_URL;
            payNotifyUrl = ASIA_PAY_NOTIFY_URL;
            domain = ASIA_DOMAIN;
            configDomain = ASIA_CONFIG_DOMAIN;
            updateUdidDomain = ASIA_UPDATE_UDID_DOMAIN;
            cdnDomain = ASIA_CDN_DOMAIN;
            actionDomain = ASIA_ACTION_DOMAIN;
        }

    }

    /**
     * Maps a type key to one of five addresses. An unmatched key returns the empty string and
     * triggers no loading. urlType must not be null. The other five fields are never returned by
     * this method.
     */
    public static String getUrl(Context context, String urlType) {
        String result = "";
        if (urlType.equals("feed_url")) {
            result =  getFeedUrl(context);
        } else if (urlType.equals("secure_url")) {
            result =  getSecureUrl(context);
        } else if (urlType.equals("init_url")) {
            result =  getInitUrl(context);
        } else if (urlType.equals("pay_notify_url")) {
            result =  getPayNotifyUrl(context);
        } else if (urlType.equals("payment_url")) {
            result =  getPaymentUrl(context);
        }
        return result;
    }

    /**
     * On the first call in a process feedUrl is empty, so the saved region is read and applied,
     * filling every field. Later calls return the cached value. The other getters follow the same
     * pattern, so whichever runs first loads them all.
     */
    private static String getFeedUrl(Context mContext) {
        if (android.text.TextUtils.isEmpty(feedUrl)) {
            String region = readSavedRegion(mContext);
            applyRegion(region, mContext);
        }
        return feedUrl;
    }

    private static String getSecureUrl(Context mContext) {
        if (android.text.TextUtils.isEmpty(secureUrl)) {
            String region = readSavedRegion(mContext);
            applyRegion(region, mContext);
        }
        return secureUrl;
    }

    private static String getInitUrl(Context mContext) {
        if (android.text.TextUtils.isEmpty(initUrl)) {
            String region = readSavedRegion(mContext);
            applyRegion(region, mContext);
        }
        return initUrl;
    }

    private static String getPaymentUrl(Context mContext) {
        if (android.text.TextUtils.isEmpty(paymentUrl)) {
            String region = readSavedRegion(mContext);
            applyRegion(region, mContext);
        }
        return paymentUrl;
    }

    /**
     * With no saved file the region read is empty, so this returns the AS pay notify address.
     */
    private static String getPayNotifyUrl(Context mContext) {
        if (android.text.TextUtils.isEmpty(payNotifyUrl)) {
            String region = readSavedRegion(mContext);
            applyRegion(region, mContext);
        }
        return payNotifyUrl;
    }

    /**
     * Writes the region code and six current addresses as one JSON object, replacing the file,
     * since mode 0 is Context.MODE_PRIVATE. Feed, secure and init addresses are not stored, and
     * only the region key is read back. Any failure is printed and ignored, leaving the in-memory
     * fields set.
     */
    private static void saveRegion(String region, Context context) {
        try {
            JSONObject jRoot = new JSONObject();
            jRoot.put("region", region);
            jRoot.put("paymentUrl",paymentUrl);
            jRoot. put("domain", domain);
            jRoot. put("configDomain",configDomain);
            jRoot. put("updateUdidDomain", updateUdidDomain);
            jRoot. put("cdnDomain",cdnDomain);
            jRoot. put("actionDomain",actionDomain);
            String strData = jRoot.toString();
            LogUtil.e("URL",strData);
            FileOutputStream fout = context.openFileOutput(REGION_DATA_FILE, 0);
            // Uses the platform default charset, which is UTF-8 on Android and matches the
            // decoding in readRegionFile.
            byte[] bytes = strData.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file contents as UTF-8 text, or the empty string when the file is absent or
     * reading fails. The buffer is sized from available() and filled by a single read.
     */
    private static String readRegionFile(Context context) {
        String res = "";
        try {
            FileInputStream fin = context.openFileInput(REGION_DATA_FILE);
            int length = fin.available();
            byte[] bytes = new byte[length];
            fin.read(bytes);
            res = EncodingUtils.getString(bytes, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the stored region value. Empty text makes the JSONObject constructor throw, so the
     * result stays empty and applyRegion takes its fallback branch.
     */
    private static String readSavedRegion(Context context) {
        String region = "";
        try {
            String strData = readRegionFile(context);
            JSONObject jroot = new JSONObject(strData);
            region = jroot.getString("region");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return region;
    }

}
