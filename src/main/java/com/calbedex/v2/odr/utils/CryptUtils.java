package com.calbedex.v2.odr.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 离线上报数据库字段加解密（DES/CBC/PKCS5Padding + Base64）
 */
public class CryptUtils {
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final String IV = "alwaysbe";
    private final String key;

    public CryptUtils(String key) {
        this.key = key;
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }
}
