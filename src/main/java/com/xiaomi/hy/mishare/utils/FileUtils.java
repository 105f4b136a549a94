/*
 * Helpers for small app files. writeFile, readFile and deleteFile work on the private files
 * directory, copyAssetToFiles copies a bundled asset there, fileExists looks in the cache
 * directory, and getCid reads a value from a JSON asset. Failures are caught and turned into
 * false, an empty string or a default rather than thrown.
 */
package com.xiaomi.hy.mishare.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class FileUtils {

    /**
     * 判断缓存中的文件是否存在
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return true存在，false不存在
     */
    public static boolean fileExists(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName).exists();
    }

    //写入文件
    public static boolean writeFile(Context context, String filename, String str) {
        boolean flag = false;
        try {
            // MODE_PRIVATE replaces any existing content of the file, and any exception makes the
            // method return false.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(str.getBytes());
            fos.close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //删除文件
    public static boolean deleteFile(Context context, String filename) {
        File file = new File(context.getFilesDir(), filename);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    //读取文件
    public static String readFile(Context context, String filename) {
        // Stays empty if the file is missing or reading fails.
        String value = "";
        try {
            FileInputStream fis = context.openFileInput(filename);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            value = new String(buffer, "utf-8");
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String copyAssetToFiles(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);

        byte[] buffer = new byte[1024];
        int count = 0;

        try {
            // An existing file is kept as it is, so the asset is copied only when the file is
            // absent; the path is returned either way, even when the copy failed.
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                InputStream is = context.getAssets().open(fileName);
                while ((count = is.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                is.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    public static String getCid(Context context) {
        // Returned unchanged when the asset can't be opened or parsed, or when it has no "cid"
        // key.
        String cid = "meng_100_1_android";
        try {
            InputStream is = context.getAssets().open("meng.sdk.dat");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "utf-8");
            JSONObject jsonObject = new JSONObject(json);
            cid = jsonObject.getString("cid");
        } catch (Exception e) {
        }
        return cid;
    }

}
