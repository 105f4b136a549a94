package com.ixlavik.lib.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des加解密工具类 (DES/CBC/PKCS5Padding, base64 文本)
 */
public class DesUtil {

    private static final String iv = "alwaysbe";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encrypt(String secretKey, String text) {
        return Base64.encodeToString(doFinal(Cipher.ENCRYPT_MODE, secretKey, text.getBytes()), Base64.NO_WRAP);
    }

    public static String decrypt(String secretKey, String encryptText) {
        return new String(doFinal(Cipher.DECRYPT_MODE, secretKey, Base64.decode(encryptText, Base64.DEFAULT)));
    }

    private static byte[] doFinal(int mode, String secretKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(secretKey.getBytes())),
                    new IvParameterSpec(iv.getBytes()));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("des " + mode + " failed", e);
        }
    }
}
