/*
 * Unpacks a zip archive into a target folder on disk. upZipFile2 walks the archive's entries in
 * order and rejects any whose resolved path escapes the folder, as judged by isWithinFolder. It
 * creates directory entries itself and copies file entries to a File built by getRealFileName,
 * which makes the missing parent folders first. Extraction stops at the first entry that is
 * outside the folder or whose directory or streams cannot be created. Entries already written stay
 * on disk, and the boolean result tells whether every step succeeded.
 */
package com.renronor.ads.common.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    private static final String TAG = "MobgiAds_ZipUtil";

    /**
     * Size of the copy buffer; the copy loop asks for at most 1024 bytes per read, so only the
     * first quarter is filled each time.
     */
    private static final int BUFF_SIZE = 1024 * 4; //4k buffer

    /**
     * 指定路径创建文件夹
     *
     * @param filepath 文件路径
     * @param fileName 文件名称
     */
    public static File getRealFileName(String filepath, String fileName) {
        if (!filepath.endsWith(File.separator))
            filepath = filepath + File.separator;
        // Each segment but the last is appended to the path and created as a folder. Example:
        // "/data/out" and "a/b/c.png" create /data/out/a/ and /data/out/a/b/ and return
        // /data/out/a/b/c.png.
        String[] fildcon = fileName.split(File.separator);
        if (fildcon.length > 1) {
            for (int i = 0; i < fildcon.length - 1; i++) {
                filepath = filepath + fildcon[i] + File.separator;
                File f = new File(filepath);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
            return new File(filepath, fildcon[fildcon.length - 1]);
        } else {
            return new File(filepath, fileName);
        }
    }

    /**
     * 解压缩一个文件
     *
     * @param zipFile    zip文件的全路径
     * @param folderPath 要解压缩到的文件夹全路径
     */
    public static boolean upZipFile2(File zipFile, String folderPath) {
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();

            LogUtil.e(TAG, "Create the ZipFile error: " + e);
            return false;
        }

        // Cleared by any failure; most failures also break out of the loop, so later entries are
        // not extracted.
        boolean allSuccess = true;

        byte[] buf = new byte[BUFF_SIZE];
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;

        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();

            // Checked before anything is written, so an entry such as "../x" that resolves outside
            // the folder ends extraction with nothing created for it.
            if (!isWithinFolder(folderPath, ze.getName())) {
                LogUtil.e(TAG, "Zip entry \"" + ze.getName() + "\" is outside the target folder.");
                allSuccess = false;
                break;
            }

            if (ze.isDirectory()) {
                String dirstr = folderPath + ze.getName();
                try {
                    // The name is re-read by taking its ISO-8859-1 bytes and decoding them as
                    // GB2312; if either charset is unavailable, the undecoded path is kept.
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                File f = new File(dirstr);

                if (f.exists()) {
                    continue;
                }
                // An existing folder is accepted as it is. A failed mkdirs is followed by an
                // existence check and one more mkdirs before the entry counts as a failure.
                if (f.mkdirs()) {
                    continue;
                } else if (f.exists())
                    continue;
                else {
                    if (f.mkdirs())
                        continue;
                }

                LogUtil.e(TAG, "Failed to create zip folder \"" + f.getAbsolutePath() + "\".");
                allSuccess = false;
                break;
            }

            // open the entry input stream and the file output stream
            int readLen = 0;
            InputStream is = null;
            try {
                is = new BufferedInputStream(zfile.getInputStream(ze));
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Failed to create input stream for zip entry.");
                allSuccess = false;
                break;
            }

            OutputStream os = null;
            try {
                File file = getRealFileName(folderPath, ze.getName());
                FileOutputStream fout = new FileOutputStream(file);
                os = new BufferedOutputStream(fout);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Failed to create output stream, close input stream.");

                // The input stream was already opened for this entry, so it is closed here before
                // leaving the loop.
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    LogUtil.e(TAG, "Failed to create output stream, and failed to close input stream.");
                }
                allSuccess = false;
                break;
            }
            try {
                // Copies in chunks until read returns -1 at the end of the entry.
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Read from zip entry or write to file failed.");
                // A copy error marks the result false but does not break, so the remaining entries
                // are still extracted.
                allSuccess = false;
            } finally {
                try {
                    is.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }//end while

        // Reached both after normal completion and after every break, so the archive is closed in
        // both cases.
        try {
            zfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return allSuccess;
    }//end upZipFile2

    private static boolean isWithinFolder(String folderPath, String entryName) {
        try {
            // Both paths are canonicalized, which resolves ".." segments and symbolic links before
            // they are compared. With an empty folderPath, the base is the current working
            // directory and the entry is resolved against it.
            String base = new File(folderPath).getCanonicalPath();
            File target = folderPath.isEmpty() ? new File(entryName) : new File(folderPath, entryName);
            String targetPath = target.getCanonicalPath();
            // The trailing separator keeps sibling folders with a shared prefix from matching: for
            // base /data/out, /data/outer/x fails while /data/out/x passes. An IOException while
            // resolving is treated as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return targetPath.equals(base) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
