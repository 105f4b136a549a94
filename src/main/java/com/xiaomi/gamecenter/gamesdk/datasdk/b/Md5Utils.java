/*
 * MD5 helpers over byte arrays: a raw 16-byte digest, its 32-character lowercase hex form, a
 * 16-character middle slice of that hex, and a byte-by-byte equality check. Null input or a failed
 * digest gives null rather than an exception.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.b;

import java.security.MessageDigest;

public final class Md5Utils {
    /**
     * 根据传入的字节数组产生16位Md5摘要字符串
     */
    public static String md5Short(byte[] bytes) {
        try {
            if (bytes != null) {
                MessageDigest secretDigest = MessageDigest.getInstance("MD5");
                secretDigest.update(bytes);
                StringBuffer digestHexBuf = new StringBuffer();
                byte[] digest = secretDigest.digest();
                for (int i = 0; i < digest.length; i++) {
                    int b = digest[i];
                    // Java bytes are signed, so adding 256 maps -1 to 255, which prints as ff
                    // rather than as a negative hex value.
                    if (b < 0) {
                        b += 256;
                    }
                    // Values below 16 get a leading zero so that every byte takes two characters;
                    // byte 10 becomes 0a.
                    if (b < 16) {
                        digestHexBuf.append("0");
                    }
                    digestHexBuf.append(Integer.toHexString(b));
                }
                // Keeps hex characters 8 to 23, which encode digest bytes 4 through 11.
                return digestHexBuf.toString().substring(8, 24);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean isEqual(byte[] digesta, byte[] digestb) {
        if (digesta == null || digestb == null) {
            return false;
        } else {
            // Arrays of different lengths are unequal at once, and two empty arrays compare as
            // equal.
            int i = digesta.length;
            if (i != digestb.length) {
                return false;
            } else {
                for (int j = 0; j < i; ++j) {
                    if (digesta[j] != digestb[j]) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * 根据传入的字节数组产生Md5摘要字节数组
     *
     * @param bytes 待摘要的字节数组
     */
    public static byte[] md5Digest(byte[] bytes) {
        try {
            if (bytes != null) {
                // getInstance can throw NoSuchAlgorithmException, which is caught below and turned
                // into a null result.
                MessageDigest secretDigest = MessageDigest.getInstance("MD5");
                secretDigest.update(bytes);
                byte[] digest = secretDigest.digest();
                return digest;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 根据传入的字节数组产生Md5摘要字符串
     */
    public static String md5Hex(byte[] bytes) {
        try {
            if (bytes != null) {
                MessageDigest secretDigest = MessageDigest.getInstance("MD5");
                secretDigest.update(bytes);
                StringBuffer digestHexBuf = new StringBuffer();
                byte[] digest = secretDigest.digest();
                // Uses the same two-characters-per-byte encoding as md5Short but keeps all 32
                // characters.
                for (int i = 0; i < digest.length; i++) {
                    int b = digest[i];
                    if (b < 0) {
                        b += 256;
                    }
                    if (b < 16) {
                        digestHexBuf.append("0");
                    }
                    digestHexBuf.append(Integer.toHexString(b));
                }
                return digestHexBuf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
