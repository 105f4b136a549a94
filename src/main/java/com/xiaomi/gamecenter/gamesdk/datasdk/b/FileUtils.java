/*
 * Disk helpers for statistics data kept under the app's internal files directory. A small private
 * file stores a CountBean: readDayIndex returns its day index when its date is today, otherwise 1,
 * and saveCountBean overwrites that file. Other methods find the next free numbered .txt name in a
 * subdirectory, write text through a temporary file with a unique name that is then renamed,
 * delete single files and create the data_statistic directory. Paths are built from
 * ActivityTracker.getApplication, so ActivityTracker.init must run first.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.b;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.CountBean;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String DAY_INDEX_FILE = "dIndexSaveFile";

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * read now index.
     *
     * @return index
     */
    public static int readDayIndex(Context context) {
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        // A missing file throws an IOException, which is swallowed and leaves content empty.
        try {
            FileInputStream in = context.openFileInput(DAY_INDEX_FILE);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Gson yields null for empty input, so a missing or empty file falls through to the
        // default of 1.
        CountBean countBean = new Gson().fromJson(content.toString(), CountBean.class);
        if (countBean != null && !TextUtils.isEmpty(countBean.getDate())) {
            String today = DateUtils.today();
            // The stored index counts only on the day it was saved; any other saved date returns
            // 1.
            return today.equals(countBean.getDate()) ? countBean.getdIndex() : 1;
        }

        return 1;
    }

    /**
     * get the next file path for append.
     *
     * @return file path
     */
    public static String nextFilePath(String appendPath, long startIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append(ActivityTracker.getApplication().getFilesDir().getAbsolutePath()).append(File.separator).append(appendPath).append(File.separator).append(startIndex).append(".txt");
        String nextPath = sb.toString();
        // Example: if 3.txt and 4.txt exist in the directory and startIndex is 3, the loop stops
        // at 5 and returns the bare name 5.txt, not the full path.
        while (new File(nextPath).exists()) {
            sb = new StringBuilder();
            sb.append(ActivityTracker.getApplication().getFilesDir().getAbsolutePath()).append(File.separator).append(appendPath).append(File.separator).append(++startIndex).append(".txt");
            nextPath = sb.toString();
        }
        return startIndex + ".txt";
    }

    /**
     * increase the now index.
     */
    public static void saveCountBean(Context context, CountBean days) {
        BufferedWriter writer = null;
        try {
            String json = days.toString();
            // MODE_PRIVATE replaces the whole file, and readDayIndex parses it back with Gson, so
            // the toString form has to be CountBean JSON.
            FileOutputStream fos = context.openFileOutput(DAY_INDEX_FILE, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(TextUtils.isEmpty(json) ? "" : json);
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * write text to file
     *
     * @param absolutePath The relative path of the file
     * @param fileName     file name
     * @param strcontent   content
     */
    public static void appendToFile(String absolutePath, String fileName, final String strcontent) {
        StringBuilder sb = new StringBuilder();
        sb.append(ActivityTracker.getApplication().getFilesDir().getAbsolutePath()).append(File.separator).append(absolutePath).append(File.separator);
        String fileDir = sb.toString();
        String filePath = sb.append(fileName).toString();
        // The content first goes to a file named with a random UUID in the same directory, so the
        // target name appears only after the write has finished.
        File tmpFie = new File(fileDir + UUID.randomUUID().toString());
        File realFile = new File(filePath);
        FileWriter writer = null;
        try {
            if (!tmpFie.exists() && !tmpFie.createNewFile()) {
                return;
            }
            writer = new FileWriter(tmpFie, true);
            writer.write(strcontent);
            writer.flush();
        } catch (IOException e) {
            Log.w(TAG, "writeFile: ", e);
            return;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.w(TAG, "writeFile: ", e);
                }
            }
        }

        // The rename is attempted only when no file has the target name yet, and a failed rename
        // is only logged.
        if (!realFile.exists() && !tmpFie.renameTo(realFile)) {
            Log.w(TAG, "writeFile: rename error, the file name is " + realFile.getName());
        }
    }

    /**
     * delete file by path name
     *
     * @param absolutePath absolutePath
     */
    public static boolean deleteFile(String absolutePath) {
        File file = new File(absolutePath);
        // Directories and missing paths return false with nothing deleted.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * make the data dir
     *
     * @param context context
     */
    public static void ensureDataDir(Context context) {
        final File externalSaveDir = new File(context.getFilesDir(), "data_statistic");
        if (!externalSaveDir.exists()) {
            // An existing directory is left as it is, and mkdirs also creates any missing parent
            // directories.
            externalSaveDir.mkdirs();
        }
    }

    public static boolean hasLibraTestFile(Context context) {
        boolean ret = false;
        try {
            String targetPath = "";
            // Without mounted external storage the path is not filled in; any exception, such as a
            // null from getExternalFilesDir, is printed and the result stays false.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                targetPath = context.getExternalFilesDir("LibraTestMode").getAbsolutePath() + File.separator + "LibraTestLauncher";
            }
            ret = new File(targetPath).exists();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
