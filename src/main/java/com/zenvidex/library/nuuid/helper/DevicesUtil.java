package com.zenvidex.library.nuuid.helper;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 生成设备 ID：由 ANDROID_ID 生成的 UUID；取不到 ANDROID_ID（或为已知的重复值）时为随机 UUID。
 */
public class DevicesUtil {

    private static final String TAG = "DevicesUtil";

    /** 部分 2.2 设备共用的 ANDROID_ID */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    public static String getUuidForDevices(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ULog.e(TAG, "getUuidForDevices: " + e.getMessage());
        }
        UUID uuid;
        if (UuidTextUtil.isEmpty(androidId) || BAD_ANDROID_ID.equals(androidId)) {
            uuid = UUID.randomUUID();
        } else {
            uuid = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes());
        }
        return uuid.toString();
    }
}
