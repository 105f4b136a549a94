package com.s1.lib.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 解密（公钥或私钥，指定 transformation）
 */
public final class CipherUtil {

    /** 解密失败返回空数组 */
    public static byte[] decrypt(byte[] data, byte[] key, boolean publicKey, String transformation) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Key k = publicKey ? factory.generatePublic(new X509EncodedKeySpec(key))
                    : factory.generatePrivate(new PKCS8EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, k);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
