/*
 * Resolves a device id for a game and persists it. getNudid first checks the "first_udid"
 * preference. If that is empty, getUdidForSDCard tries a per-game file under .IdsZenvidex in
 * external storage, then an older file under .skynet, and finally generates a new id through
 * DevicesUtil. The id found goes through updateUuid, which saves it to preferences and, when
 * storage is mounted and permitted, to the per-game file, and the outcome is reported through
 * ITaskState. Both paths are static fields shared by every call.
 */
package com.zenvidex.library.nuuid.wrapper;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenvidex.library.nuuid.UuidCallback;
import com.zenvidex.library.nuuid.helper.DevicesUtil;
import com.zenvidex.library.nuuid.helper.ULog;
import com.zenvidex.library.nuuid.helper.UuidPreferencesUtil;
import com.zenvidex.library.nuuid.helper.UuidTextUtil;
import com.zenvidex.library.nuuid.permission.request.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UuidWrapper {

    private static final String TAG = "UuidWrapper";

    /**
     * Set only in the static block, and only if external storage is mounted when the class loads;
     * otherwise it stays null and readString returns an empty string for it.
     */
    private static String secureFilePath;// 存储旧的path
    /**
     * Set by the first getNudid call that finds storage mounted and never reset, so later calls
     * with another gameId keep using the first game's file.
     */
    private static String newSecureFilePath;// 存储新的path

    static {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedFile = Environment.getExternalStorageDirectory();
            secureFilePath = savedFile.getPath() + File.separator
                    + ".skynet" + File.separator + "securenew.bat";
        }
    }

    public static void getNudid(Context application, String gameId, UuidCallback callback, ITaskState iTaskState) {
        final Context context = application;
        final String gameID;
        final UuidCallback udidCb = callback;

        if (UuidTextUtil.isEmpty(gameId)) {
            gameID = "LEDOU";
            ULog.i(TAG, "gameId is null, use LEDOU ");
        } else {
            gameID = gameId;
        }

        ULog.i(TAG, " getNudid start");
        // 判断SD卡上是否有存储文件
        if (hasSdcard() && TextUtils.isEmpty(newSecureFilePath)) {
            File savedFile1 = Environment.getExternalStorageDirectory();
            newSecureFilePath = savedFile1.getPath() + File.separator
                    + ".IdsZenvidex" + File.separator + gameID + ".bat";
        }

        // Captured as a final local so the fallback chain reads the path as it is during this
        // call.
        final String newUdidFilePath = newSecureFilePath;

        // Wraps the caller's callback: a found id is first persisted, then handed to ITaskState in
        // a UuidResult together with the caller's callback, which is not invoked directly here.
        UuidCallback portalCb = new UuidCallback() {

            @Override
            public void onSuccess(String udid) {
                try {
                    ULog.i(TAG, " getNudid onSuccess ");
                    updateUuid(context, udid);
                } catch (Exception e) {
                    ULog.i(TAG, "getNudid:" + e.getMessage());
                    if (iTaskState != null){
                        iTaskState.complete(new UuidResult().buildFailed("failure", udidCb));
                    }
                }finally {
                    if (iTaskState != null){
                        iTaskState.complete(new UuidResult(udid, udidCb));
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (iTaskState != null){
                    iTaskState.complete(new UuidResult().buildFailed(errMsg, udidCb));
                }
            }
        };

        // A stored preference id takes priority, so once it is saved the storage files are no
        // longer read.
        String firstUdid = UuidPreferencesUtil.getString(context, "first_udid", "");
        ULog.i(TAG, " getNudid firstUdid:" + firstUdid);
        if (!UuidTextUtil.isEmpty(firstUdid)) {
            portalCb.onSuccess(firstUdid);
        } else {
            // Every branch of getUdidForSDCard ends in portalCb.onSuccess, so onFailed is not
            // reached along this path.
            getUdidForSDCard(context, newUdidFilePath, portalCb);
        }


    }

    /**
     * Looks first in the per-game file, then in the old file, and generates a fresh id only when
     * both are empty.
     */
    private static void getUdidForSDCard(Context context, String newUdidFilePath, UuidCallback portalCb) {
        ULog.i(TAG, " getUdidForSDCard hasSdcard: " + hasSdcard() + "  hasSDCardPermission:" + hasSDCardPermission(context));
        // With no mounted storage or without both storage permissions, for example before
        // permissions are granted, the files are skipped and a new id is generated.
        if (hasSdcard() && hasSDCardPermission(context)) {
            // 从SD卡中获取新的Udid
            String newUdid = readString(context, newUdidFilePath);
            ULog.i(TAG, " getUdidForSDCard  id:  " + newUdid + "  new path:" + newUdidFilePath);
            if (!UuidTextUtil.isEmpty(newUdid)) {
                portalCb.onSuccess(newUdid);
            } else {
                // 从SD卡中获取旧的Udid
                String oldUdid = readString(context, secureFilePath);
                ULog.i(TAG, " getUdidForSDCard  id:  " + oldUdid + "  old path:" + secureFilePath);
                if (!UuidTextUtil.isEmpty(oldUdid)) {
                    portalCb.onSuccess(oldUdid);
                } else {
                    // 创建UUID并返回
                    portalCb.onSuccess(DevicesUtil.getUuidForDevices(context));
                }
            }
        } else {
            ULog.i(TAG, " getUdidForSDCard create id");
            // 创建UUID并返回
            portalCb.onSuccess(DevicesUtil.getUuidForDevices(context));
        }
    }

    // 供 UdidForTokenCallback 调用私有的 getUdidForSDCard
    static void loadUdidFromSDCard(Context context, String newUdidFilePath, UuidCallback portalCb) {
        getUdidForSDCard(context, newUdidFilePath, portalCb);
    }

    /*
     * 判断设备是否有SD卡
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the whole file as text in 1024-byte chunks; an unmet precondition, a missing file or a
     * read error yields an empty string, which callers treat as no stored id.
     */
    public static String readString(Context context, String fileDir) {
        // 没有Sd卡或没有权限则直接返回空串
        if (!hasSdcard() || !PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "";
        }
        if (UuidTextUtil.isEmpty(fileDir)) {
            return "";
        }
        String result = "";

        // 获取安全存储文件
        File file = new File(fileDir);
        if (file.exists()) {
            InputStream in = null;
            ByteArrayOutputStream output = null;
            try {
                in = new FileInputStream(file);
                byte[] buf = new byte[1024];
                // read returns -1 at end of file, which ends the loop; an empty file leaves the
                // output empty.
                int len = in.read(buf);
                output = new ByteArrayOutputStream(1024);
                while (len > 0) {
                    output.write(buf, 0, len);
                    len = in.read(buf);
                }
                // Decodes the bytes with the platform default charset.
                result = output.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * 把字节数据写入SD卡
     */
    public static void writeString(Context context, String uuid,  String fileDir) {
        // 没有Sd卡或没有权限则直接返回
        if (!hasSdcard() || !PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        ULog.i(TAG, " writeString 1");

        // 创建文件夹
        File file = new File(fileDir);
        // Creates missing folders such as .IdsZenvidex on the first write; the result of mkdirs is
        // not checked, so a failure shows up as an exception below that is only logged.
        if (!file.getParentFile().exists())//如果路径不存在
        {
            file.getParentFile().mkdirs();//创建路径
        }

        FileOutputStream fr = null;
        DataOutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates existing content, so the file holds only the latest id.
            fr = new FileOutputStream(file);
            out = new DataOutputStream(fr);
            // writeBytes keeps only the low byte of each char, so ASCII ids are stored unchanged.
            out.writeBytes(uuid);

        } catch (Exception e) {
            ULog.i(TAG, " writeString e: " + e.getMessage());
        } finally {
            ULog.i(TAG, " writeString fileDir: " + fileDir + "  " + uuid);
            try {
                if (out != null) {
                    // Closing the data stream also closes fr beneath it, and closing fr again has
                    // no further effect.
                    out.flush();
                    out.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否允许读写SD卡
     */
    public static boolean hasSDCardPermission(Context context) {
        // Both permissions must be granted here, while readString and writeString check only the
        // write permission.
        return PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtil.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 更新UUID并保存到本地
     */
    public static void updateUuid(Context context, String udid) {
        ULog.i(TAG, " updateUuid deviceId: " + udid);
        // The preference is written first and regardless of storage, so the id persists even when
        // the file write is skipped.
        UuidPreferencesUtil.putString(context, "first_udid", udid);
        if (hasSdcard() && hasSDCardPermission(context)) {
            // Writes to the shared newSecureFilePath field rather than a path passed in by the
            // caller.
            writeString(context, udid, newSecureFilePath);
        }
    }
}
