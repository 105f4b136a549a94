package com.s1.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 流、文件与摘要工具
 */
public final class StreamUtil {

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        return readBytes(in);
    }

    public static String readStream(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    /** 读取文件内容，失败返回 null */
    public static String readString(File file) {
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(File file) {
        return readString(file);
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static void writeFile(File file, byte[] data) throws IOException {
        writeBytes(file, data);
    }

    public static void saveToFile(InputStream in, String path) throws IOException {
        writeBytes(new File(path), readBytes(in));
    }

    public static void copyFile(File from, File to) throws IOException {
        writeBytes(to, readBytes(new FileInputStream(from)));
    }

    /** MD5 摘要的十六进制小写形式 */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String digest(String text) {
        return hash(text);
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
