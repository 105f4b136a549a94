/*
 * Checks an installed package's signing certificate by comparing an expected hash string, ignoring
 * case, with Md5Utils.md5Hex of the first signature's bytes. The two package-name entry points
 * fetch the array through PackageUtils.getSignatures and hand it to verifySignaturesMd5, which
 * holds every check; only element 0 is examined, so any further signers play no part.
 */
package com.miui.zeus.utils.certificate;

import android.content.Context;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.gamecenter.gamesdk.datasdk.b.Md5Utils;
import com.miui.zeus.utils.app.PackageUtils;
import com.miui.zeus.utils.codec.BytesEncoder;

/**
 * 包签名校验工具类
 *
 */
public class CertificateUtils {
    private static final String TAG = "CertificateUtils";

    /**
     * 校验签名
     *
     * @param context     上下文
     * @param packageName pkg
     * @return true为校验成功，false为校验失败
     */
    public static boolean verifyPackageSignature(Context context, String packageName) {
        return verifySignatures(PackageUtils.getSignatures(context, packageName));
    }

    /**
     * 校验签名
     *
     * @param context      上下文
     * @param packageName  包名
     * @param sigsHashCode 校验所用md5
     * @return true为校验成功，false为校验失败
     */
    public static boolean verifyPackageSignatureMd5(Context context, String packageName,
                                                    String sigsHashCode) {
        // Whatever PackageUtils.getSignatures returns, including null, goes straight to
        // verifySignaturesMd5, whose guard turns null or empty input into false.
        return verifySignaturesMd5(PackageUtils.getSignatures(context, packageName), sigsHashCode);
    }

    // An empty hash never matches, so this always returns false
    public static boolean verifySignatures(Signature[] sigs) {
        return verifySignaturesMd5(sigs, "");
    }

    public static boolean verifySignaturesMd5(Signature[] sigs, String sigsHashCode) {
        Logger.debug(TAG, "sigs: " + sigs);
        Logger.debug(TAG, "" + sigsHashCode);
        // 签名校验结果
        if (sigs == null || sigs.length <= 0 || sigs[0] == null
                || TextUtils.isEmpty(sigsHashCode)) {
            // A null or empty array, a null first signature, or a null or empty expected hash
            // fails before any hashing is done.
            return false;
        }
        Logger.debug(TAG, "sigs bytes: " + BytesEncoder.encode(sigs[0].toByteArray()));
        Logger.debug(TAG, "sigs md5: " + Md5Utils.md5Hex(sigs[0].toByteArray()));

        // equalsIgnoreCase accepts the expected hash in either letter case, so "AB12" matches
        // "ab12".
        boolean result = sigsHashCode.equalsIgnoreCase(Md5Utils.md5Hex(sigs[0]
                .toByteArray()));

        return result;

    }
}
