package com.renronor.ads.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    public static boolean createOrExistsDir(String dirPath) {
        if (StringUtil.isEmpty(dirPath)) return false;
        File file = new File(dirPath);
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        return StringUtil.isEmpty(dirPath) ? null : listFilesInDir(new File(dirPath), isRecursive);
    }

    public static List<File> listFilesInDir(File dir, boolean isRecursive) {
        if (dir == null || !dir.isDirectory()) return null;
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
                if (isRecursive && file.isDirectory()) {
                    List<File> children = listFilesInDir(file, true);
                    if (children != null) list.addAll(children);
                }
            }
        }
        return list;
    }

    public static boolean deleteFilesInDir(String dirPath) {
        return !StringUtil.isEmpty(dirPath) && deleteFilesInDir(new File(dirPath));
    }

    private static boolean deleteFilesInDir(File dir) {
        if (dir == null || !dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) deleteFilesInDir(file);
                if (!file.delete()) return false;
            }
        }
        return true;
    }
}
