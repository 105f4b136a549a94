package com.miui.zeus.utils.codec;

public final class BytesEncoder {

    private BytesEncoder() {
    }

    /**
     * @return 字节的十六进制文本
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
