package com.s1.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件读取
 */
public final class FileUtil2 {

    /** 文件不存在或读取失败返回 null */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return StreamUtil.readBytes(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
