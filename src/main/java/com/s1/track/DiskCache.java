package com.s1.track;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 外部存储上的统计数据副本（应用数据被清除后仍可恢复）
 */
final class DiskCache {
    private static DiskCache instance;
    private final File file;
    private final Properties values = new Properties();

    private DiskCache() {
        file = new File(Environment.getExternalStorageDirectory(), ".skynet" + File.separator + "track.properties");
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                values.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // 尚无缓存
        }
    }

    static synchronized DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache();
        }
        return instance;
    }

    synchronized void put(String key, String value) {
        values.setProperty(key, value);
    }

    synchronized String get(String key) {
        return values.getProperty(key);
    }

    synchronized void commit() throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            values.store(out, null);
        } finally {
            out.close();
        }
    }
}
