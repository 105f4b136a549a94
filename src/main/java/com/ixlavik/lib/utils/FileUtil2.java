package com.ixlavik.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 文件读写工具
 */
public final class FileUtil2 {

    private FileUtil2() {
    }

    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String readStream(InputStream in, String encoding) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
                out.write(buffer, 0, len);
            }
            return out.toString(encoding);
        } finally {
            in.close();
        }
    }

    public static void write(OutputStream out, byte[] data) throws IOException {
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }

    /** 生成一个不重复的数字编号 */
    public static String createId() {
        return String.valueOf(System.currentTimeMillis()) + (UUID.randomUUID().getLeastSignificantBits() & 0xffff);
    }

    /** 文本的 md5 摘要 */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return text;
        }
    }
}
