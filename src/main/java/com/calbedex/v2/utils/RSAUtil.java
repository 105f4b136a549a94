/*
 * Decrypts Base64-encoded RSA ciphertext with a built-in public key and returns the plaintext as a
 * string.
 */
package com.calbedex.v2.utils;

import android.util.Base64;

public class RSAUtil {

    private static String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8aeMecEunqf0B28yxIwBW7rD4gIWvxf88eww2FAtkVlpZfUbKLRtGPWdzAuKwWW0OSyhF2CYbig7w+h2F4oMvJeW30mAzA1XKs42+uUa28R3IeRHTW1iQZMjxJr5TV5n7gcHpIEBMgMf6mzshkD4ar0xr1QLgZqXFfApd3VyPpwIDAQAB";

    /**
     * Both the ciphertext and the key are Base64-decoded without line wraps. Any failure is
     * printed, and null is returned.
     */
    public static String decrypt(String enctyptData) {
        String returnData = null;
        try {
            byte[] output = EncryptUtils.decryptRSA(Base64.decode(enctyptData, Base64.NO_WRAP), Base64.decode(RSA_PUBLIC_KEY.getBytes(), Base64.NO_WRAP), true, "RSA/ECB/PKCS1Padding");
            returnData = new String(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

}
