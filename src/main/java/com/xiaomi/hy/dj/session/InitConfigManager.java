/*
 * Fetches payment limits from the server and serves them from WaliPreference. loadConfig collects
 * device identifiers and sends them to the given url; the InitConfigCallback it attaches writes
 * positive limits back through the package-private setters. The getters read the stored values and
 * fall back to defaults when nothing has been stored or preferences are unavailable, so they work
 * before or without loadConfig.
 */
package com.xiaomi.hy.dj.session;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.WaliPreference;

import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.utils.VisitorID;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.login.ApiRequest;

public class InitConfigManager {

    private static InitConfigManager instance;
    private static final String TAG = "MiDJSdk.InitConfigManager";

    /**
     * Key 支付宝单次最大限额
     */
    private static final String KEY_SINGLE_LIMIT = "ALIPAY_SINGLE_LIMIT";
    /**
     * Key 支付宝单日最大限额
     */
    private static final String KEY_SINGLE_DAY_LIMIT = "ALIPAY_SINGLE_DAY_LIMIT";
    /**
     * 支付宝单次最大限额默认值
     */
    private static final int DEFAULT_SINGLE_LIMIT = 10000;
    /**
     * 支付宝单日最大限额默认值
     */
    private static final int DEFAULT_SINGLE_DAY_LIMIT = 50000;


    private InitConfigManager() {
    }

    public static InitConfigManager getInstance() {
        if (instance == null) {
            synchronized (InitConfigManager.class) {
                if (instance == null) {
                    instance = new InitConfigManager();
                }
            }
        }
        return instance;
    }

    public void loadConfig(Context context, String url, String sdkAppid) {
        final String appId = ThreadManager.getAppId(context);
        String info = GeneralStatInfo.getImeiSha1();

        String imsi = GeneralStatInfo.getImsi();

        try {
            if (TextUtils.isEmpty(imsi)) {
                // Unlike guest login, an IMSI lookup failure here is logged, though imsi may still
                // stay empty.
                imsi = ZSIMInfo.getIMSI(context);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        String imeiMd5 = GeneralStatInfo.getImeiMd5();

        String imeiSha1 = GeneralStatInfo.getImeiSha1();
        if (TextUtils.isEmpty(imeiSha1)) {
            imeiSha1 = GeneralStatInfo.getUnionId();
        }

        // Same identity fallback as guest login: IMEI SHA-1, then union ID, then visitor ID.
        String uid = TextUtils.isEmpty(imeiSha1) ? VisitorID.getInstance().getID(true) : imeiSha1;
        String model = GeneralStatInfo.getUa();

        ApiRequest.initConfig(url, sdkAppid,  context.getPackageName(), uid, appId, info, imsi, "SDK_VISITOR_DJPAY_3.3.1", model,
                appId, imeiMd5, ClientInfo.getInfo(context), new InitConfigCallback(this));
    }

    /**
     * Returns the stored single-payment limit: after a reply with alipaySingleLimit 2000 this
     * returns 2000, and before any value is stored it returns 10000.
     */
    public int getSingleLimit() {
        WaliPreference preference = WaliPreference.getInstance();
        return preference != null ? preference.getInt(KEY_SINGLE_LIMIT, DEFAULT_SINGLE_LIMIT) :
                DEFAULT_SINGLE_LIMIT;
    }


    /**
     * Same lookup for the single-day limit, defaulting to 50000.
     */
    public int getSingleDayLimit() {
        WaliPreference preference = WaliPreference.getInstance();
        return preference != null ?
                preference.getInt(KEY_SINGLE_DAY_LIMIT, DEFAULT_SINGLE_DAY_LIMIT) :
                DEFAULT_SINGLE_DAY_LIMIT;
    }

    /**
     * InitConfigCallback calls these only with positive values, which then stay stored for later
     * getter calls.
     */
    final void setSingleLimit(int alipaySingleLimit){
        WaliPreference.getInstance().setInt(KEY_SINGLE_LIMIT, alipaySingleLimit);
    }

    final void setSingleDayLimit(int alipaySingleDayLimit){
        WaliPreference.getInstance().setInt(KEY_SINGLE_DAY_LIMIT, alipaySingleDayLimit);
    }

}
