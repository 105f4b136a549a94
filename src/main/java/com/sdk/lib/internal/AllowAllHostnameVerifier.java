/*
 * Hostname checks go unchanged to the platform's default HttpsURLConnection verifier, and its
 * answer is returned as is.
 */
package com.sdk.lib.internal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的hostname校验
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {
    public final boolean verify(String str, SSLSession sSLSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
    }
}
