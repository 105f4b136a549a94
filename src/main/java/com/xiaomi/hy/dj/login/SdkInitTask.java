/*
 * Builds an SDK init request from the values captured at construction, sends it over MiLink under
 * the command "gamesdk.account.init", and posts the result to LoginApi.mainHandler. A returned
 * packet is parsed, rendered to JSON and handed to SdkInitSuccessRunnable. A missing packet goes
 * to SdkInitNullRunnable, and any exception from sending, parsing or JSON handling goes to
 * SdkInitErrorRunnable. SdkInitFinishRunnable follows either case, while a MiLink that is not
 * ready gets only SdkInitNetworkErrorRunnable.
 */
package com.xiaomi.hy.dj.login;

import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.googlecode.protobuf.format.JsonFormat;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.milink.MiLinkManager;

import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

final class SdkInitTask implements Runnable {

    final String channel;
    final String devAppId;
    final String appKey;
    final String packageName;
    final String imei;
    final String imsi;
    final String sdkVersion;
    final String ua;
    final String firstChannel;
    final String currentChannel;
    final String imeiMd5;
    final LoginCallback callback;

    SdkInitTask(String channel, String devAppId, String appKey, String packageName, String imei, String imsi, String sdkVersion, String ua, String firstChannel, String currentChannel,
            String imeiMd5, LoginCallback loginCallback) {
        this.channel = channel;
        this.devAppId = devAppId;
        this.appKey = appKey;
        this.packageName = packageName;
        this.imei = imei;
        this.imsi = imsi;
        this.sdkVersion = sdkVersion;
        this.ua = ua;
        this.firstChannel = firstChannel;
        this.currentChannel = currentChannel;
        this.imeiMd5 = imeiMd5;
        this.callback = loginCallback;
    }

    @Override
    public void run() {
        LoginProto.SdkInitReq.Builder builder = LoginProto.SdkInitReq.newBuilder();
        // These four are set unconditionally, and generated protobuf setters reject null, so a
        // null here throws before the try block and nothing is posted.
        builder.setChannel(channel);
        builder.setDevAppId(devAppId);
        builder.setAppKey(appKey);
        builder.setPackageName(packageName);
        // Optional fields are left unset when null or empty, so null is never handed to their
        // protobuf setters.
        if (!TextUtils.isEmpty(imei)) {
            builder.setImei(imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            builder.setImsi(imsi);
        }
        if (!TextUtils.isEmpty(sdkVersion)) {
            builder.setSdkVersion(sdkVersion);
        }
        if (!TextUtils.isEmpty(ua)) {
            builder.setUa(ua);
        }
        if (!TextUtils.isEmpty(firstChannel)) {
            builder.setFirstChannel(firstChannel);
        }
        if (!TextUtils.isEmpty(currentChannel)) {
            builder.setCurrentChannel(currentChannel);
        }
        if (!TextUtils.isEmpty(imeiMd5)) {
            builder.setImeiMd5(imeiMd5);
        }

        if (MiLinkManager.getInstance().isReady()) {
            String command = "gamesdk.account.init";
            if (!TextUtils.isEmpty(command)) {
                try {
                    PacketData packetdata = MiLinkManager.getInstance().sendRequest(command, builder.build());
                    if (packetdata != null) {
                        LoginProto.SdkInitRsp sdkInitRsp = LoginProto.SdkInitRsp.parseFrom(packetdata.getData());
                        String jsonStr = new JsonFormat().printToString(sdkInitRsp);
                        Logger.debug("MiDJSdk", "resp body :\n" + jsonStr);
                        // The JSON is parsed inside the try, so text that JSONObject cannot parse
                        // lands in the catch and posts SdkInitErrorRunnable instead of the success
                        // runnable.
                        String errorCode = new JSONObject(jsonStr).optString("retCode");
                        LoginApi.mainHandler.post(new SdkInitSuccessRunnable(this, jsonStr));
                    } else {
                        LoginApi.mainHandler.post(new SdkInitNullRunnable(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoginApi.mainHandler.post(new SdkInitErrorRunnable(this));
                }
                // Posted after the outcome runnable on the same handler, so the finish step runs
                // once the result has been delivered.
                LoginApi.mainHandler.post(new SdkInitFinishRunnable(this));
            } else {
                LoginApi.mainHandler.post(new SdkInitNetworkErrorRunnable(this));
            }
        } else {
            LoginApi.mainHandler.post(new SdkInitNetworkErrorRunnable(this));
        }
    }
}
