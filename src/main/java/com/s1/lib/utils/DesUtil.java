/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding, and returns the ciphertext as Base64
 * text. The public encrypt and decrypt convert between strings and bytes and call the private byte
 * helpers. Both helpers rebuild the key from the secret string and use the same IV, so only the
 * same key string reverses a result.
 */
package com.s1.lib.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.s1.common.codec.binary.Base64Codec;

/**
 * des加密工具类
 */
public final class DesUtil
{
    /**
     * The IV string has eight characters, which is the DES block size that CBC requires.
     * Encryption and decryption must share it.
     */
    private static final String iv = "alwaysbe";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * 加密字符串
     *
     * @param secretKey  加密秘钥
     * @param text       待加密的字符串
     */
    public static String encrypt(String secretKey, String text)
    {
        // PKCS5 padding rounds the output up to the next multiple of 8 bytes: a 5-byte text gives
        // 8 bytes and an 8-byte text gives 16.
        byte[] encryptBytes = encryptBytes(secretKey, text.getBytes());
        Base64Codec codec = new Base64Codec();
        return codec.encode(encryptBytes);
    }

    /**
     * 解密字符串
     *
     * @param secretKey  解密秘钥
     * @param encryptText 待解密的字符串
     */
    public static String decrypt(String secretKey, String encryptText)
    {
        Base64Codec base64Codec = new Base64Codec();
        byte[] decryptBytes = decryptBytes(secretKey, base64Codec.decode(encryptText.getBytes()));
        // decryptBytes returns null on any failure, such as bad padding. The String constructor
        // then throws NullPointerException.
        return new String(decryptBytes);
    }

    private static byte[] encryptBytes(String secretKey, byte[] data)
    {
        byte[] encyptedData = null;
        try
        {
            // DESKeySpec uses the first 8 bytes of the key string and throws when it has fewer.
            // The catch block then makes the method return null.
            DESKeySpec dks = new DESKeySpec(secretKey.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv
                    .getBytes()));
            encyptedData = cipher.doFinal(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return encyptedData;
    }


    private static byte[] decryptBytes(String secretKey, byte[] data)
    {
        byte[] decryptedData = null;
        try
        {
            DESKeySpec dks = new DESKeySpec(secretKey.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(dks);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv
                    .getBytes()));
            decryptedData = cipher.doFinal(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return decryptedData;
    }

}
