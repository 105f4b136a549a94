/*
 * Encrypts strings with DES under a key built from a string and writes the ciphertext as lowercase
 * hex, and reverses that path: hex to bytes, DES decryption, then bytes to a String. Each instance
 * sets up one encrypting and one decrypting cipher in its constructor and reuses them for every
 * call. Any exception from setup or from doFinal is caught, so callers get null rather than an
 * exception.
 */
package com.s1.lib.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher
{
    protected static String defaultKey = "YOUR_DES_KEY";

    private static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;


    private static String toHex(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        int len = buffer.length;
        // Each byte becomes two hex characters, so the builder is sized to twice the input length.
        StringBuilder str = new StringBuilder(len << 1);
        for (int idx = 0; idx < len; idx++) {
            byte data = buffer[idx];
            // The mask strips sign extension: byte 0xff is -1, and -1 >> 4 is still -1, but & 0x0f
            // gives 15, which maps to 'f'.
            str.append(hexDigits[(data >> 4) & 0x0f]);
            str.append(hexDigits[data & 0x0f]);
        }
        return str.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length();
        byte[] buffer = new byte[len >> 1];
        for (int idx = 0, jdx = 0; jdx < len; jdx += 2, idx++) {
            char ch1 = hex.charAt(jdx);
            char ch2 = hex.charAt(jdx + 1);
            // Integer.parseInt with radix 16 accepts either case, and the cast wraps values above
            // 127: "ff" gives 255, stored as byte -1.
            buffer[idx] = (byte) Integer.parseInt(new String(new char[]{ch1, ch2}), 16);
        }
        return buffer;
    }

    public DesCipher()
    {
        this(defaultKey);
    }

    public DesCipher(String key)
    {
        // A null key falls back to the shared default key, the same one the no-argument
        // constructor uses.
        if ( key == null )
            key = defaultKey;
        try
        {
            Key secretKey = makeKey(key.getBytes());
            // The bare "DES" transformation takes the provider's default mode and padding, and
            // both ciphers must agree for decrypt to undo encrypt.
            this.encryptCipher = Cipher.getInstance("DES");
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            this.decryptCipher = Cipher.getInstance("DES");
            this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        }
        catch ( Exception e )
        {
        }
    }

    private byte[] encryptBytes(byte[] data)
    {
        byte[] result = null;
        try
        {
            result = this.encryptCipher.doFinal(data);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public final String encrypt(String text)
    {
        String result = null;
        if ( text != null )
        {
            // getBytes and new String in decrypt both use the platform default charset, so a round
            // trip matches only when both run with the same charset.
            byte data[] = encryptBytes(text.getBytes());
            if (data != null)
            {
                result = toHex(data);
            }
        }
        return result;
    }

    private byte[] decryptBytes(byte[] data)
    {
        byte[] result = null;
        try
        {
            result = this.decryptCipher.doFinal(data);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public final String decrypt(String text)
    {
        String result = null;
        byte data[] = fromHex(text);
        if (data != null)
        {
            // A wrong key or corrupted hex makes doFinal throw, which decryptBytes turns into
            // null.
            byte das[] = decryptBytes(data);
            if (das != null)
            {
                result = new String(das);
            }
        }
        return result;
    }

    // 取前8字节作为DES密钥，不足补0
    private static Key makeKey(byte[] key)
    {
        byte[] realKey = new byte[8];
        for ( int i = 0; i < key.length && i < 8; i++ )
        {
            realKey[i] = key[i];
        }
        // DES treats the low bit of each key byte as parity, so keys that differ only in those
        // bits encrypt identically.
        return new SecretKeySpec(realKey, "DES");
    }
}
