/*
 * Rewrites the landing URL and tracking URLs of the first ad in an AdData, replacing
 * brace-delimited placeholder tokens with device, channel, ad and time values. replaceMacro visits
 * the target URL and four event-tracking URL lists, and passes each string to replaceMarcroStr.
 * That method checks every token in turn and calls a helper only when the token is present:
 * Android ID, Google advertising ID (through reflection), the channel from ResourceLoader config,
 * IMEI, the wlan0 MAC address, or the WebView user agent. Each rewritten list is built fresh and
 * set back on the same tracking object.
 */
package com.renronor.ads.adutil.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 宏字符串替换
 */

public class MacroReplace {
    private final static String TAG = "AdKit_MacroReplace";

    /**
     * Tokens are matched literally and case-sensitively, braces included, by String.contains and
     * String.replace in replaceMarcroStr.
     */
    private final static String MARCON_AAID = "{AAID}";

    private final static String MARCON_ANDROID_ID = "{AndroidID}";

    private final static String MARCON_CID = "{CID}";

    private final static String MARCON_CPID = "{CPID}";

    private final static String MARCON_CRID = "{CRID}";

    private final static String MARCON_IMEI = "{IMEI}";

    private final static String MARCON_IP = "{IP}";

    private final static String MARCON_MAC = "{MAC}";

    /**
     * "{MAC}" is not a substring of "{MAC1}" because of the closing brace, so the two tokens never
     * interfere with each other.
     */
    private final static String MARCON_MAC1 = "{MAC1}";

    private final static String MARCON_OS = "{OS}";

    private final static String MARCON_TS = "{TS}";

    private final static String MARCON_UA = "{UA}";

    @SuppressLint("LongLogTag")
    private static String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] strings = url.split("\\?");
            if (strings.length > 1) {
                StringBuilder t = new StringBuilder();
                for (int i = 1; i < strings.length; i++) {
                    t.append(strings[i]);
                }
                try {
                    String encoder = URLEncoder.encode(t.toString(), "UTF-8");
                    StringBuilder builder = new StringBuilder();
                    builder.append(strings[0]).append("?").append(encoder);
                    LogUtil.d(TAG, "encoder-->" + builder.toString());
                    return builder.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    /**
     * 获取 AndroidID
     *
     * @param context context
     * @return AndroidID
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取Google广告ID
     * @param context context
     * @return AAID
     */
    private static String getAdvertisingId(Context context){
        // Reflection lets this run when Google Play services classes are absent. A missing class
        // or any exception thrown by the invoked methods is caught, and "" is returned.
        try {

            Class requestClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Class infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            if (requestClass != null && infoClass != null) {
                Method infoMethod = requestClass.getMethod("getAdvertisingIdInfo", Context.class);
                // getAdvertisingIdInfo is static, so it is invoked with a null receiver.
                Object advertisingIdInfo = infoMethod.invoke(null, context);
                Method idMethod = infoClass.getMethod("getId");
                return (String) idMethod.invoke(advertisingIdInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取渠道
     * @param context context
     * @return channel id
     */
    public static String getChannel(Context context) {
        // Reads the "channel_id" key from the shared ResourceLoader singleton. A missing key comes
        // back as "".
        ResourceLoader loader = ResourceLoader.getDefault(context.getApplicationContext());
        String cid = loader.getConfig("channel_id");
        return TextUtils.isEmpty(cid) ? "" : cid;
    }

    /**
     * 获取mac地址
     * @return MacAddress
     */
    private static String getMacAddr() {
        // Only the interface named wlan0 (case-insensitive) is used. If wlan0 has no hardware
        // address, the result is "". If there is no wlan0, or enumeration throws, the fixed string
        // "02:00:00:00:00:00" is returned.
        String macAddress = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();

                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as its unsigned value. For example, bytes 0x0A
                    // and (byte)0xFF give "0A:FF:", and the trailing colon is removed afterwards.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macAddress = res1.toString();
                return macAddress;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getUserAgent(Context context) {
        // From API 17 the static WebSettings call is used. Older versions construct a WebView just
        // to read its user-agent string.
        if (Build.VERSION.SDK_INT >= 17) {
            return WebSettings.getDefaultUserAgent(context);
        } else {
            WebView webView = new WebView(context);
            return webView.getSettings().getUserAgentString();
        }
    }

    @SuppressLint("LongLogTag")
    public static void replaceMacro(Context context, AdData adData) {
        String originUrl;
        if (adData != null && !TextUtils.isEmpty(adData.getAdInfos().get(0).getBasicInfo().getTargetUrl())) {
            originUrl = adData.getAdInfos().get(0).getBasicInfo().getTargetUrl();

            String newUrl = replaceMarcroStr(context, originUrl, adData.getAdInfos().get(0).getBasicInfo().getAdId(),
                    adData.getAdInfos().get(0).getBasicInfo().getOriginalityId());

            // The target URL is overwritten in place before any tracking list is processed.
            adData.getAdInfos().get(0).getBasicInfo().setTargetUrl(newUrl);

            // Null or empty lists are skipped. Otherwise a new ArrayList is filled in the original
            // order, and entries that are empty come back as "", so the list length is kept.
            if (adData.getAdInfos().get(0).getEventTraking().getReportDataClickUrls() != null && !adData.getAdInfos().get(0).getEventTraking().getReportDataClickUrls().isEmpty()) {
                List<String> clickUrl = new ArrayList<>();
                for (String url : adData.getAdInfos().get(0).getEventTraking().getReportDataClickUrls()) {
                    String urlNew = replaceMarcroStr(context, url, adData.getAdInfos().get(0).getBasicInfo().getAdId(),
                            adData.getAdInfos().get(0).getBasicInfo().getOriginalityId());
                    clickUrl.add(urlNew);
                }

                // The old list object is cleared before the new list is set. Any other holder of
                // that object will therefore see it empty.
                adData.getAdInfos().get(0).getEventTraking().getReportDataClickUrls().clear();
                adData.getAdInfos().get(0).getEventTraking().setReportDataClickUrls(clickUrl);
            }

            if (adData.getAdInfos().get(0).getEventTraking().getReportDataShowUrls() != null && !adData.getAdInfos().get(0).getEventTraking().getReportDataShowUrls().isEmpty()) {
                List<String> showUrls = new ArrayList<>();
                for (String url : adData.getAdInfos().get(0).getEventTraking().getReportDataShowUrls()) {
                    String urlNew = replaceMarcroStr(context, url, adData.getAdInfos().get(0).getBasicInfo().getAdId(),
                            adData.getAdInfos().get(0).getBasicInfo().getOriginalityId());

                    showUrls.add(urlNew);
                }

                adData.getAdInfos().get(0).getEventTraking().getReportDataShowUrls().clear();
                adData.getAdInfos().get(0).getEventTraking().setReportDataShowUrls(showUrls);
            }

            if (adData.getAdInfos().get(0).getEventTraking().getReportDataVideoEndUrls() != null && !adData.getAdInfos().get(0).getEventTraking().getReportDataVideoEndUrls().isEmpty()) {
                List<String> endUrls = new ArrayList<>();
                for (String url : adData.getAdInfos().get(0).getEventTraking().getReportDataVideoEndUrls()) {
                    String urlNew = replaceMarcroStr(context, url, adData.getAdInfos().get(0).getBasicInfo().getAdId(),
                            adData.getAdInfos().get(0).getBasicInfo().getOriginalityId());

                    endUrls.add(urlNew);
                }

                adData.getAdInfos().get(0).getEventTraking().getReportDataVideoEndUrls().clear();
                adData.getAdInfos().get(0).getEventTraking().setReportDataVideoEndUrls(endUrls);
            }

            // The show, video-end and close URL lists follow the same rebuild, clear and set
            // pattern as the click list.
            if (adData.getAdInfos().get(0).getEventTraking().getReportHtmlClosetUrls() != null && !adData.getAdInfos().get(0).getEventTraking().getReportHtmlClosetUrls().isEmpty()) {
                List<String> closetUrls = new ArrayList<>();
                for (String url : adData.getAdInfos().get(0).getEventTraking().getReportHtmlClosetUrls()) {
                    String urlNew = replaceMarcroStr(context, url, adData.getAdInfos().get(0).getBasicInfo().getAdId(),
                            adData.getAdInfos().get(0).getBasicInfo().getOriginalityId());

                    closetUrls.add(urlNew);
                }

                adData.getAdInfos().get(0).getEventTraking().getReportHtmlClosetUrls().clear();
                adData.getAdInfos().get(0).getEventTraking().setReportHtmlClosetUrls(closetUrls);
            }
        }
    }

    private static String replaceMarcroStr(Context context, String url, String adId, String cridId) {
        // Null or empty input yields "" instead of null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Tokens are replaced in this fixed order, and every occurrence is replaced. If a
        // substituted value contains a token that is checked later, that token is replaced too.
        // The contains checks mean costly lookups such as reflection, network interfaces or
        // WebView run only when their token appears.
        if (url.contains(MARCON_AAID)) {
            url = url.replace(MARCON_AAID, getAdvertisingId(context));
        }

        if (url.contains(MARCON_ANDROID_ID)) {
            url = url.replace(MARCON_ANDROID_ID, getAndroidId(context));
        }

        if (url.contains(MARCON_CID)) {
            url = url.replace(MARCON_CID, getChannel(context));
        }

        if (url.contains(MARCON_CPID)) {
            url = url.replace(MARCON_CPID, adId);
        }

        if (url.contains(MARCON_CRID)) {
            url = url.replace(MARCON_CRID, cridId);
        }

        if (url.contains(MARCON_IMEI)) {
            url = url.replace(MARCON_IMEI, ContextUtil.getIMEI(context));
        }

        // {MAC} gets the address with its colons removed, so the fallback "02:00:00:00:00:00"
        // becomes "020000000000". {MAC1} keeps the colons.
        if (url.contains(MARCON_MAC)) {
            url = url.replace(MARCON_MAC, getMacAddr().replace(":",""));
        }

        if (url.contains(MARCON_MAC1)) {
            url = url.replace(MARCON_MAC1, getMacAddr());
        }

        if (url.contains(MARCON_OS)) {
            // {OS} is always replaced with "0".
            url = url.replace(MARCON_OS, String.valueOf(0));
        }

        if (url.contains(MARCON_TS)) {
            // {TS} is epoch time in milliseconds and is read separately for each URL, so URLs
            // rewritten in one replaceMacro call can differ by a few milliseconds.
            url = url.replace(MARCON_TS, String.valueOf(System.currentTimeMillis()));
        }

        if (url.contains(MARCON_UA)) {
            url = url.replace(MARCON_UA, getUserAgent(context));
        }

        return url;
    }


}
