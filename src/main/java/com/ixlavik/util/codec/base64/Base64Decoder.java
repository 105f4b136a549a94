package com.ixlavik.util.codec.base64;

import android.util.Base64;

/**
 * base64 解码
 */
public final class Base64Decoder {

    public byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
