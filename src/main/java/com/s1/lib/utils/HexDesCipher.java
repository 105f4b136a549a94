/*
 * Encrypts strings with DES in CBC mode without padding, and carries the ciphertext as uppercase
 * hex. Each operation builds a fresh Cipher through createCipher. Bytes pass through toHex on the
 * way out and through fromHex on the way in. The key is the instance field, or a per-call argument
 * that falls back to the field when null or empty. Any exception is swallowed and shows up as a
 * null result.
 */
package com.s1.lib.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class HexDesCipher
{
    public static final String ALGORITHM = "DES";

    /**
     * Without padding, the input byte length must be a multiple of 8. Other lengths make doFinal
     * throw, so the callers return null.
     */
    private static final String TRANSFORMATION = "DES/CBC/Nopadding";

    private String key = "YOUR_DES_KEY";

    private HexDesCipher(final String key)
    {
        this.key = key;
    }

    private String encryptWithKey(final String text, String key)
    {
        String result = null;
        // A null or empty argument falls back to the constructor's key, so encryptWithKey(text,
        // "") acts like encrypt(text).
        if (key == null || key.length() == 0)
        {
            key = this.key;
        }
        try
        {
            final Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
            result = toHex(cipher.doFinal(text.getBytes()));
        }
        catch (final Exception e)
        {
        }
        return result;
    }

    private String encrypt(final String text)
    {
        String result = null;
        try
        {
            final Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
            result = toHex(cipher.doFinal(text.getBytes()));
        }
        catch (final Exception e)
        {
        }
        return result;
    }

    private String decryptWithKey(final String text, String key)
    {
        String result = null;
        if (key == null || key.length() == 0)
        {
            key = this.key;
        }
        try
        {
            final byte[] data = fromHex(text);
            final Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
            result = new String(cipher.doFinal(data));
        }
        catch (final Exception e)
        {
        }
        return result;
    }

    private String decrypt(final String text)
    {
        String result = null;
        try
        {
            final byte[] data = fromHex(text);
            final Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
            result = new String(cipher.doFinal(data));
        }
        catch (final Exception e)
        {
        }
        return result;
    }

    private static Cipher createCipher(final int mode, final String key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException
    {
        // Both modes rebuild the same 8-byte IV, which is what lets decryption reverse encryption
        // in CBC mode.
        final byte iv[] =
        {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

        final IvParameterSpec ivp = new IvParameterSpec(iv);
        final DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        final SecretKey desKey = keyFactory.generateSecret(desKeySpec);
        final Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION);
        encryptCipher.init(mode, desKey, ivp);
        return encryptCipher;
    }

    // 16进制转化
    private static String toHex(final byte[] data)
    {
        final StringBuilder hexText = new StringBuilder(data.length);
        for (int i = 0; i < data.length; ++i)
        {
            // Masking with 0xFF makes the byte unsigned, so -1 becomes 255 and prints as "ff". A
            // value of 10 prints as "a" and gets a leading zero, giving "0A".
            final String hexVal = Integer.toHexString(data[i] & 0xFF);
            if (hexVal.length() < 2)
            {
                hexText.append(0);
            }
            hexText.append(hexVal.toUpperCase());
        }
        return hexText.toString();
    }

    // 16进制转化
    private static byte[] fromHex(final String hex)
    {
        // Each byte comes from two characters, and an odd trailing character is dropped, so "ABC"
        // yields one byte.
        final int len = hex.length() / 2;
        final byte[] b = new byte[len];
        final char[] achar = hex.toString().toCharArray();
        for (int i = 0; i < len; i++)
        {
            final int pos = i * 2;
            // The high digit is shifted four bits and ORed with the low digit, so "3F" gives 3 <<
            // 4 | 15 = 63.
            b[i] = (byte) (hexValue(achar[pos]) << 4 | hexValue(achar[pos + 1]));
        }
        return b;
    }

    private static byte hexValue(final char c)
    {
        // Only uppercase digits are found. Lowercase letters or any other character give -1, which
        // ORs one-bits into the decoded byte.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
