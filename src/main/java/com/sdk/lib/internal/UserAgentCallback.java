/*
 * Once the device-id service returns an id, builds a User-Agent string from device, app and SDK
 * details. It stores that string and both ids in the RemoteConfig cache. Inside onSuccess the
 * steps run in order: build, log, store, save, then notify the listener, so the listener sees the
 * saved values. On failure only a log line is written and the listener is not called.
 */
package com.sdk.lib.internal;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenvidex.library.nuuid.UuidCallback;
import com.s1.lib.callback.OnSuccessListener;
import com.app.lib.config.SdkConfig;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StreamUtil;

import java.net.URLEncoder;

final class UserAgentCallback
        implements UuidCallback {
    UserAgentCallback(RemoteConfig cache, Context context, String udid, OnSuccessListener callback) {
        this.cache = cache;
        this.context = context;
        this.udid = udid;
        this.callback = callback;
    }

    final RemoteConfig cache;
    final Context context;
    final String udid;
    final OnSuccessListener callback;

    public final void onSuccess(String nudid) {
        LogUtil.d("SkynetCache", "第二步------ UuidGetManager onSuccess: " + nudid);
        StringBuilder plfm = new StringBuilder(256);
        // Fields are "name:value" pairs separated by semicolons inside "SkyNet/2.0(...)".
        // network_type is always empty, and platform has "1" followed directly by the platform
        // info with no separator. Only game_name is URL-encoded, which the trailing "encoded:true"
        // marks, and the other values go in raw.
        plfm.append("SkyNet/2.0(android:").append(Build.VERSION.RELEASE)
                .append(";channel:").append(cache.getChannel())
                .append(";udid:").append(nudid)
                .append(";app_version:").append(DeviceInfo.getAppVersion(context))
                .append(";buildNumber:").append(DeviceInfo.getBuildNumber(context))
                .append(";package:").append(context.getPackageName())
                .append(";sdk_version:").append(cache.getSdkVersion())
                .append(";network_type:")
                .append(";game_version:").append(cache.getValue("game_version"))
                .append(";sim_type:").append(DeviceInfo.getSimType(context))
                .append(";platform:1").append(DeviceInfo.getPlatformInfo(context))
                .append(";imei:").append(DeviceInfo.getImei(context))
                .append(";device_brand:").append(android.os.Build.BRAND)
                .append(";device_model:").append(android.os.Build.MODEL)
                .append(";resolution:").append(DeviceInfo.getResolution(context))
                .append(";lang:").append(StreamUtil.getLanguage())
                .append(";androidId:").append(DeviceInfo.getAndroidId(context))
                .append(";cpu_freq:").append(DeviceInfo.getCpuFrequency())
                .append(";game_name:").append(URLEncoder.encode(DeviceInfo.getGameName(context)))
                .append(";encoded:true").append(")");

        if (SdkConfig.backdoorEnabled) {
            Log.i("SkynetCache", "User-Agent:" + plfm.toString());
        }

        LogUtil.d("SkynetCache", "第三步------" + plfm.toString());

        // Keeps both the id given at construction (udid) and the one returned now (nudid), while
        // the User-Agent carries only nudid.
        cache.putValue("udid", udid);
        cache.putValue("nudid", nudid);
        cache.putValue("user_agent", plfm.toString());

        cache.save();

        callback.onSuccess();
    }

    public final void onFailed(String error) {

        // The error string is dropped, and nothing is written to the cache.
        Log.i("SkynetCache", "UuidGetManager onFailed");
    }
}
