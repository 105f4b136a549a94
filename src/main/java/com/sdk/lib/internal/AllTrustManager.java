/*
 * Checks server certificate chains in two stages: first against the platform's default trust
 * store, then with CertificateVerifier's test for debugging-proxy issuers. Either stage rejects a
 * chain by throwing CertificateException, which aborts the TLS handshake.
 */
package com.sdk.lib.internal;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class AllTrustManager implements X509TrustManager {
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    /**
     * A null or empty chain skips the default-store check but still reaches CertificateVerifier,
     * which rejects it only while its switch is on.
     */
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // 先用系统默认的信任库校验证书链，再检查调试代理证书
        if (chain != null && chain.length > 0) {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }
        CertificateVerifier.checkServerCertificate(chain);
    }

    /**
     * Builds a new factory on each call, and init with a null KeyStore loads the platform's
     * default trust anchors. A setup failure, or no X509 manager among the results, becomes a
     * CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default trust manager");
    }
}
