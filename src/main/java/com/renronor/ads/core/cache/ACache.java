package com.renronor.ads.core.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个key一个文件，可设置保存时长（秒），超过总大小或数量时删除最旧的文件
 */
public class ACache {

    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mCacheDir;
    private final long mMaxSize;
    private final int mMaxCount;

    private ACache(File cacheDir, long maxSize, int maxCount) {
        mCacheDir = cacheDir;
        mMaxSize = maxSize;
        mMaxCount = maxCount;
        mCacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context, long maxSize, int maxCount) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir, maxSize, maxCount);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, (Serializable) value, -1);
    }

    public void put(String key, String value, int saveTime) {
        put(key, (Serializable) value, saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存时长（秒），小于等于0为不过期
     */
    public synchronized void put(String key, Serializable value, int saveTime) {
        long expireAt = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        mCacheDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeLong(expireAt);
            out.writeObject(value);
        } catch (Exception e) {
            fileOf(key).delete();
            return;
        }
        trim();
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expireAt = in.readLong();
            if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
                in.close();
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        File file = fileOf(key);
        return !file.exists() || file.delete();
    }

    private File fileOf(String key) {
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private void trim() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (files.length <= mMaxCount && size <= mMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = files.length;
        for (File file : files) {
            if (count <= mMaxCount && size <= mMaxSize) {
                break;
            }
            size -= file.length();
            count--;
            file.delete();
        }
    }
}
