package com.ixlavik.crypto.rsa.codec;

import android.util.Base64;

/**
 * rsa 密文的 base64 解码
 */
public final class RsaCipher {

    public byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
