package com.ixlavik.lib.utils;

import android.util.Base64;

/**
 * 本地保存字符串用的对称加解密 (与密钥循环异或后 base64)
 */
public final class StringCipher {

    private final byte[] key;

    public StringCipher(String key) {
        this.key = key.getBytes();
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(xor(text.getBytes()), Base64.NO_WRAP);
    }

    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(xor(Base64.decode(text, Base64.DEFAULT)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
