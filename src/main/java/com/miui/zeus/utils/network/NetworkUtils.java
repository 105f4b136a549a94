/*
 * Classifies the device's active network and answers questions about it. getNetworkTypeCode
 * reduces connectivity state to one int: 0 for none, -1 for unmetered or wifi, otherwise the
 * telephony network type. getCurrentNetworkType maps that code to a NetworkType through
 * toNetworkType, and the public predicates compare that enum or pass it to NetworkPolicy together
 * with an ad type. Each call queries the system services again and nothing is cached. The local IP
 * and MCC/MNC helpers read their own sources independently.
 */
package com.miui.zeus.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.hy.dj.log.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Network utilities.
 */
public final class NetworkUtils {
    public static final int SHORT_TIMEOUT = 5000;
    public static final int LONG_TIMEOUT = 20000;

    public static final int RETRY_COUNT = 5;

    // Special codes returned by getNetworkTypeCode
    public static final int NET_TYPE_NONE = 0;
    /**
     * Negative so it sits apart from the telephony network type constants, which
     * getNetworkTypeCode returns unchanged for metered connections.
     */
    public static final int NET_TYPE_WIFI = -1;
    private static String TAG = "NetworkUtils";

    private NetworkUtils() {
        // Prevent instantiation
    }

    /**
     * Map a network type code to the internal network type.
     */
    private static NetworkType toNetworkType(int code) {
        switch (code) {
            // TelephonyManager.NETWORK_TYPE_UNKNOWN is also 0, so a connected metered network
            // whose radio type is unknown lands here as NONE as well.
            case NET_TYPE_NONE:
                return NetworkType.NONE;
            case NET_TYPE_WIFI:
                return NetworkType.WIFI;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MN2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.MN2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.MN3G;
            // LTE shares the default branch, so any code not listed above, including ones these
            // groups omit, yields MN4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
            default:
                // 5G and types newer than this list are connected mobile networks of at least 4G
                return NetworkType.MN4G;
        }
    }

    // ----------------------------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------------------------

    /**
     * Get local IP Address
     */
    public static String getLocalIp() {
        // Walks interfaces and their addresses in enumeration order and returns the first address
        // that is both non-loopback and IPv4, skipping IPv6. Returns null when there is none or
        // when enumeration throws; the exception is logged.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Get local IP exception", ex);
        }

        return null;
    }

    /**
     * Test wifi connection
     *
     * @param context Context of the app.
     * @return true if the connection is wifi.
     */
    public static boolean isWifi(Context context) {
        NetworkType type = getCurrentNetworkType(context);
        // On API 16 and later WIFI means any connected unmetered network, not only a wifi link,
        // because getNetworkTypeCode tests the metered flag.
        return NetworkType.WIFI.equals(type);
    }

    /**
     * Check whether the current network is allowed for the given type.
     */
    public static boolean isNetworkAllowed(Context context, int adType) {
        // NONE denies outright without consulting NetworkPolicy; every other class defers to the
        // policy check for that ad type.
        NetworkType type = getCurrentNetworkType(context);
        if (type == NetworkType.NONE) {
            return false;
        } else if (type == NetworkType.WIFI) {
            return NetworkPolicy.isAllowedOnWifi(adType);
        } else if (type == NetworkType.MN2G) {
            return NetworkPolicy.isAllowedOn2G(adType);
        } else if (type == NetworkType.MN3G) {
            return NetworkPolicy.isAllowedOn3G(adType);
        } else if (type == NetworkType.MN4G) {
            return NetworkPolicy.isAllowedOn4G(adType);
        }
        return false;
    }

    /**
     * Test 4g mobile connection
     *
     */
    public static boolean isMobile4G(Context context) {
        NetworkType type = getCurrentNetworkType(context);
        return NetworkType.MN4G.equals(type);
    }

    // Always reports the network as available
    public static boolean isNetworkAvailable(Context context) {
        getCurrentNetworkType(context);
        return true;
    }

    /**
     * Get human-readable network type name.
     */
    public static String getNetworkTypeName(Context context) {
        // Yields the enum constant name, such as MN3G on an HSPA network or WIFI on an unmetered
        // one; it is never null, because getNetworkTypeCode falls back to 0 when it fails.
        return getCurrentNetworkType(context).name();
    }

    /**
     * Get MCC/MNC from the subscriber id.
     */
    public static String getMccMnc(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can throw SecurityException when the phone-state permission is
            // missing; the catch below turns that into null.
            String imsi = telephonyManager.getSubscriberId();
            // An IMSI begins with the three-digit MCC and then the MNC, so five characters give
            // MCC plus a two-digit MNC; ids shorter than five yield null rather than a partial
            // code.
            if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
                return imsi.substring(0, 5);
            }
            return null;
        } catch (Exception exception) {
            Logger.error(TAG, "Get MCC/MNC exception", exception);
            return null;
        }
    }

    /**
     * Get the network info code in INT: -1 for an unmetered (wifi) network, 0 when not
     * connected, otherwise the telephony network type.
     *
     * @param context Context of the app
     * @return 网络类型编码
     */
    public static int getNetworkTypeCode(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE); // 得到系统的网络连接状况
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting already counts as present, so it gets classified
            // instead of reported as 0.
            if (activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting()) {
                return 0;
            }
            // From API 16 the metered flag decides and any unmetered network reports -1; older
            // releases recognise only TYPE_WIFI.
            if (Build.VERSION.SDK_INT >= 16) {
                if (!connectivityManager.isActiveNetworkMetered()) {
                    return -1;
                }
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return -1;
            }
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Metered non-mobile networks also reach this line, so they report the radio's current
            // type, or 0 (NONE) when the radio reports NETWORK_TYPE_UNKNOWN.
            return telephonyManager.getNetworkType();
        } catch (Exception e) {
            // Any failure, such as a missing system service, is reported as no network.
            Logger.error(TAG, "get net type exception", e);
            return 0;
        }
    }

    // ----------------------------------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------------------------------

    /**
     * Get internal network type.
     */
    private static NetworkType getCurrentNetworkType(Context context) {
        return toNetworkType(getNetworkTypeCode(context));
    }

}
