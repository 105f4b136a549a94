/*
 * Builds an OkHttpClient tied to a certificate file chosen from a host name. departHost classifies
 * the host into a type code by its last two or three dot-separated labels. createClient passes the
 * matching certificate name to BaseHostClient, and an empty or unrecognized host yields null.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.clients;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    private static final String TAG = OkHttpClientFactory.class.getSimpleName();

    /**
     * Host type codes and the certificate file used for each type.
     */
    static final int DEFAULT = -1, HOST_UU_CC = 1, HOST_FEED_UU_CC = 2, HOST_SECURE_UU_CC = 3, HOST_XINYOU_COM = 4, HOST_LEYI = 5;
    /**
     * Certificate file names; createClient pairs each one with a single host type code.
     */
    static final String CER_UU_CC = "uu_cc.crt", CER_FEED = "feed_uu_cc.crt", CER_SECURE = "secure_uu_cc.crt", CER_XINYOU = "xinyouhd.com.crt", CER_LEYI = "iplaygames.cn.crt";

    public static OkHttpClient createClient(Context cxt, String host) {
         // Stays null for an empty host and for DEFAULT, so callers must handle a null client.
         OkHttpClient client = null;
        if (!TextUtils.isEmpty(host)) {
            int type = departHost(host);
            Log.d(TAG, "departHost type : " + type);
            if (HOST_UU_CC == type) {
                BaseHostClient uulueClient = new BaseHostClient(CER_UU_CC);
                client = uulueClient.createClient(cxt);
            } else if (HOST_FEED_UU_CC == type) {
                BaseHostClient uulueClient = new BaseHostClient(CER_FEED);
                client = uulueClient.createClient(cxt);
            } else if (HOST_SECURE_UU_CC == type) {
                BaseHostClient uulueClient = new BaseHostClient(CER_SECURE);
                client = uulueClient.createClient(cxt);
            } else if (HOST_XINYOU_COM == type) {
                BaseHostClient uulueClient = new BaseHostClient(CER_XINYOU);
                client = uulueClient.createClient(cxt);
            } else if (HOST_LEYI == type){
                BaseHostClient uulueClient = new BaseHostClient(CER_LEYI);
                client = uulueClient.createClient(cxt);
            }
        }
        return client;
    }

    /**
     * Splits on literal dots (a bare "." regex would match every character) and reads the last
     * three labels. "feed.a.b" gives three labels. A two-label host like "a.b" throws on the
     * third-from-last index, and the catch then leaves -1.
     */
    private static int departHost(String host) {
        int type = -1;
        try {
            String[] partHost = host.split("\\.");
            int partHostLength = partHost.length;

            String last = partHost[partHostLength - 1];

            String lastSecond = partHost[partHostLength - 2];

            String string = partHost[partHostLength - 3];

            // The third-from-last label only refines this first suffix match; the other two
            // suffixes ignore it.
            if ("cc".equals(last)&&"uu".equals(lastSecond)){
                if ("feed".equals(string)){
                    type = HOST_FEED_UU_CC;
                }else if ("secure".equals(string)){
                    type = HOST_SECURE_UU_CC;
                }else {
                    type = HOST_UU_CC;
                }
            }else if ("com".equals(last)&&"xinyouhd".equals(lastSecond)){
                type = HOST_XINYOU_COM;
            }else if ("cn".equals(last)&&"iplaygames".equals(lastSecond)){
                type = HOST_LEYI;
            }

        } catch (Exception e) {
        }

        return type;
    }


}
