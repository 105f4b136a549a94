/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * uppercase hex. deriveKey turns a text key into a 128-bit AES key. Each call uses an IV of one
 * zero-filled block. Errors are caught and printed: encrypt then returns an empty string and
 * decrypt returns null.
 */
package com.sdk.lib.internal;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */

public final class AesUtils {

    public static final String    TAG = "AESUtils";

    /**
     * AES加密
     */
    private static String encrypt(String key, String cleartext) {
        // If any step throws, result stays null and bytesToHex turns it into "" rather than null.
        byte[] result = null;
        try {
            byte[] skeyValue = deriveKey(key.getBytes());
            byte[] rawKey = skeyValue;
            // getBytes uses the platform default charset, and decrypt rebuilds the text with the
            // same default, so both sides must share it.
            byte[] clear = cleartext.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[]    iv = new byte[cipher.getBlockSize()];
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            result = cipher.doFinal(clear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String    ret = bytesToHex(result);
        return ret;
    }

    /**
     * AES解密
     */
    public static String decrypt(String key, String encryptedText) {
        // null is returned for any failure, such as bad hex, a wrong key or bad padding.
        String result = null;
        try {
            byte[] skeyValue = deriveKey(key.getBytes());
            byte[] ret = hexToBytes(encryptedText);
            SecretKeySpec skeySpec = new SecretKeySpec(skeyValue, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] doFinal = cipher.doFinal(ret);
            result = new String(doFinal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Seeds a SHA1PRNG instance with the raw key bytes, lets a KeyGenerator draw a 128-bit AES key
     * from it, and returns the 16 encoded bytes.
     */
    private static byte[] deriveKey(byte[] rawKey) throws     NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom srand = SecureRandom.getInstance("SHA1PRNG");
        srand.setSeed(rawKey);
        byte[] raw = null;

        keyGenerator.init(128, srand);
        SecretKey skey = keyGenerator.generateKey();
        raw = skey.getEncoded();
        return raw;
    }

    /**
     * Same cipher setup as encrypt, but takes already derived key bytes and returns raw bytes
     * without hex encoding; exceptions reach the caller.
     */
    private static byte[] encryptBytes(byte[] skeyValue, byte[] clear)
            throws     InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(skeyValue, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(clear);
    }

    private static byte[] decryptBytes(byte[] skeyValue, byte[] encrypted)
            throws     InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(skeyValue, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static String toHex(String txt) {
        return bytesToHex(txt.getBytes());
    }
    private static String fromHex(String hex) {
        return new String(hexToBytes(hex));
    }
    /**
     * Reads two hex digits per byte: "0AFF" gives {10, -1}, since 255 cast to byte is -1. A
     * trailing odd character is ignored, and a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexToBytes(String hex) {
        int l = hex.length() / 2;
        byte[] result = new byte[l];
        int i, j;
        for (i = 0; i < l; i++) {
            j = i * 2;
            result[i] = (byte) (Integer.valueOf(hex.substring(j, j + 2), 16).intValue());
        }
        return result;
    }

    private static String bytesToHex(byte[] buf) {
        String v = null;
        do {
            if (null == buf) {
                v = "";
                break;
            } 
            // The capacity is two characters per byte, the exact output length.
            StringBuffer result = new StringBuffer(2*buf.length);  
            for (int i = 0; i < buf.length; i++) {   
                appendHex(result, buf[i]);  
            }
            v = result.toString();
        } while (false);
        return v;
    }

    /* hex digits */
    private final static String hexL = "0123456789ABCDEF";
    /**
     * The shift keeps the sign, so for b = -1 (0xFF), b >> 4 is -1 and masking with 0x0f yields
     * 15, giving "FF". The mask is what makes negative bytes print correctly.
     */
    private static void appendHex(StringBuffer sb, byte b) {   
        sb.append(hexL.charAt((b >> 4) & 0x0f)).append(hexL.charAt(b & 0x0f));
    }
}
