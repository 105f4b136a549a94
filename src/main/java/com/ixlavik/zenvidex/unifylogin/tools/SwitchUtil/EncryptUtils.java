package com.ixlavik.zenvidex.unifylogin.tools.SwitchUtil;

/**
 * RSA 解密：即 com.calbedex.v2.utils.EncryptUtils，失败时返回 null（调用方不处理受检异常）
 */
public class EncryptUtils {

    public static byte[] decryptRSA(byte[] data, byte[] key, boolean isPublicKey, String transformation) {
        try {
            return com.calbedex.v2.utils.EncryptUtils.decryptRSA(data, key, isPublicKey, transformation);
        } catch (Exception e) {
            return null;
        }
    }
}
