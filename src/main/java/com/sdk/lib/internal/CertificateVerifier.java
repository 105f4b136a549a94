/*
 * Decides whether a server certificate was issued by a known debugging proxy, and supplies the TLS
 * pieces that apply that test. AllTrustManager calls checkServerCertificate after the default
 * trust store accepts a chain, and TrustAllSocketFactory gets that manager through
 * createTrustManager. The proxy test runs only while the shared volatile secureSwitch is true. Any
 * thread can flip the switch, and the next handshake sees the new value.
 */
package com.sdk.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.utils.LogUtil;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CertificateVerifier {
    public static final String TAG = CertificateVerifier.class.getSimpleName();
    //创建调试工具证书解析公钥时的发部方标识(也就是Issuer的值)
    private static String fiddlerIssuer = "fiddler";
    private static String charlesIssuer = "charles";
    private static String portSwiggerIssuer = "portswigger";
    /**
     * Off by default: while false, checkServerCertificate accepts every chain, including null or
     * empty ones.
     */
    public static volatile boolean secureSwitch = false;



    /**
     * 通过设置SSLSocketFactory，注入信任管理器，验证证书
     *
     * @return sslSocketFactory 设备加密套接字
     */
    private static SSLSocketFactory createSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {

        // Builds a TLS context whose only trust manager is AllTrustManager. Null key managers mean
        // no client certificate is offered, and null randomness leaves the provider's default
        // source in use.
        SSLContext sslContext = SSLContext.getInstance("TLS");

        // 创建TrustManager
        X509TrustManager xtm = new AllTrustManager();

        TrustManager[] tm = {xtm};
        // 初始化
        sslContext.init(null, tm, null);

        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        return sslSocketFactory;
    }


    /**
     * Each call returns a new instance, and the instance holds no state of its own.
     */
    public static TrustManager createTrustManager() {
        return new AllTrustManager();
    }

    /**
     * 创建使用系统默认校验的主机校验器
     *
     * @return HostnameVerifier 主机验证器
     */
    private static HostnameVerifier createHostnameVerifier() {
        return new AllowAllHostnameVerifier();
    }


    /**
     * When the switch is on, runs three checks in order: an empty chain throws "error -3", a null
     * leaf throws "error -2", and a leaf whose issuer DN names a proxy throws "error -1". For
     * example, an issuer DN of "CN=DO_NOT_TRUST_FiddlerRoot, O=DO_NOT_TRUST" contains "fiddler"
     * after lowercasing, so it is rejected. Only chain[0] is inspected.
     */
    public static void checkServerCertificate(X509Certificate[] chain) throws CertificateException {
        LogUtil.d(TAG, "secure_switch:" + secureSwitch);
        if(secureSwitch){
            if (chain == null || chain.length <= 0) {
                LogUtil.d(TAG, "chain null or length 0");
                throw new CertificateException("error -3");
            }
            // chain[0]是服务器证书
            X509Certificate certificate = chain[0];
            if (certificate == null) {
                LogUtil.d(TAG, "Certificate null");
                throw new CertificateException(" error -2 ");
            }

            //进行判断是否是调试软件（能否获得Fiddler、Charles、PortSwigger等公钥
            String serverDNIssuer = certificate.getIssuerDN().toString();
            LogUtil.d(TAG, "issuerDN->"+serverDNIssuer);
            Boolean IsFiddlerIssuer = containsIgnoreCase(serverDNIssuer, fiddlerIssuer);
            Boolean IsCharlesIssuer = containsIgnoreCase(serverDNIssuer, charlesIssuer);
            Boolean IsPortSwiggerIssure = containsIgnoreCase(serverDNIssuer, portSwiggerIssuer);
            if (IsFiddlerIssuer || IsCharlesIssuer || IsPortSwiggerIssure) {
                throw new CertificateException(" error -1");
            }

        }

    }

    //判断是否包含字符串，但不区分大小写
    private static boolean containsIgnoreCase(String src, String des) {
        LogUtil.d(TAG, "src:"+src + " des:"+des);
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(des)) {
            return false;
        }

        src = src.trim().toLowerCase();
        des = des.trim().toLowerCase();

        boolean result = false;

        if (src.contains(des)) {
            result = true;
        }

        return result;
    }


    /**
     * Writes several certificate fields to the debug log as one multi-line message.
     */
    private static void logCertificate(X509Certificate x509Certificate) {
        String SerialNumber = "SerialNumber_序列号___:" + x509Certificate.getSerialNumber();
        String getIssuerDN = "getIssuerDN_发布方标识名___:" + x509Certificate.getIssuerDN();
        String getSubjectDN = "getSubjectDN_主体标识___:" + x509Certificate.getSubjectDN();
        String getSigAlgOID = "getSigAlgOID_证书算法OID字符串___:" + x509Certificate.getSigAlgOID();
        String getNotBefore = "getNotBefore_证书有效期___:" + x509Certificate.getNotAfter();
        String getSigAlgName = "x509Certificate_getSigAlgName_签名算法___:" + x509Certificate.getSigAlgName();
        String getPublicKey = "x509Certificate_getPublicKey_公钥___:" + x509Certificate.getPublicKey();

        Log.d(TAG, SerialNumber + "\n" + getIssuerDN + "\n" + getSubjectDN + "\n" + getSigAlgOID + "\n" + getNotBefore + "\n" + getSigAlgName + "\n" + getPublicKey);
    }

}
