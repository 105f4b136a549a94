/*
 * Performs an anonymous device login over MiLink on a background thread and reports the outcome on
 * ApiRequest.mainHandler. run copies the stored device and app fields into an AnonymousLoginV2
 * protobuf request, sends it on the command resolved from serverUrl, turns the protobuf reply into
 * a JSON string, saves that string when retCode is 200, and posts a result, network-error or
 * exception runnable followed by CompleteTask. When MiLink is not ready or the URL resolves to no
 * command, only NetworkErrorTask is posted and nothing is sent.
 */
package com.xiaomi.hy.dj.login;

import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.googlecode.protobuf.format.JsonFormat;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.milink.CommandNames;
import com.xiaomi.hy.dj.milink.MiLinkManager;
import com.xiaomi.hy.dj.model.TokenManager;
import com.xiaomi.hy.dj.pb.AnonymousLoginV2;

import org.json.JSONObject;

final class AnonymousLoginTask implements Runnable {
    final String channel;
    final String appId;
    final String deviceNo;
    final String imei;
    final String imsi;
    final String sdkVersion;
    final String ua;
    final String firstChannel;
    final String currentChannel;
    final String imeiMd5;
    final String serverUrl;
    /**
     * Receives every outcome; the posted runnables reach it through this field.
     */
    final LoginCallback callback;

    AnonymousLoginTask(String channel, String appId, String deviceNo, String imei, String imsi, String sdkVersion, String ua, String firstChannel, String currentChannel, String imeiMd5, String serverUrl, LoginCallback callback) {
        this.channel = channel;
        this.appId = appId;
        this.deviceNo = deviceNo;
        this.imei = imei;
        this.imsi = imsi;
        this.sdkVersion = sdkVersion;
        this.ua = ua;
        this.firstChannel = firstChannel;
        this.currentChannel = currentChannel;
        this.imeiMd5 = imeiMd5;
        this.serverUrl = serverUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        AnonymousLoginV2.AnonymousLoginV2Req.Builder builder = AnonymousLoginV2.AnonymousLoginV2Req.newBuilder();

        builder.setChannel(channel);
        // appId must be a decimal long; a null or non-numeric value throws NumberFormatException
        // here, outside the try, so no runnable is posted.
        builder.setDevAppId(Long.parseLong(appId));
        builder.setDeviceNo(deviceNo);
        // Optional fields are set only when non-empty, so null values never reach the builder
        // setters and empty ones stay at the protobuf default.
        if (!TextUtils.isEmpty(imei)) {
            builder.setImei(imei);
        }

        if (!TextUtils.isEmpty(this.imsi)) {
            builder.setImsi(this.imsi);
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
        // An empty resolved command is handled the same way as MiLink not being ready.
        if (MiLinkManager.getInstance().isReady() && !TextUtils.isEmpty(CommandNames.resolveCommand(serverUrl))) {
            try {
                PacketData packetData = MiLinkManager.getInstance().sendRequest(CommandNames.resolveCommand(serverUrl), builder.build());
                if (packetData != null) {
                    // The reply bytes must parse as AnonymousLoginV2Rsp; a parse failure goes to
                    // the catch and reports an exception instead of a result.
                    AnonymousLoginV2.AnonymousLoginV2Rsp rsp = AnonymousLoginV2.AnonymousLoginV2Rsp.parseFrom(packetData.getData());
                    JsonFormat jsonFormat = new JsonFormat();
                    String resp = jsonFormat.printToString(rsp);
                    Logger.debug("MiDJSdk", "resp body :\n" + resp);
                    JSONObject jsonObject = new JSONObject(resp);
                    // optString turns a numeric retCode 200 into "200", so a number or a string
                    // both match; any other code skips saving but is still delivered to onSuccess
                    // below.
                    if (TextUtils.equals(jsonObject.optString("retCode"), "200")) {
                        TokenManager.getInstance().save2File(ApiRequest.context, resp, null);
                    }
                    ApiRequest.mainHandler.post(new LoginResultRunnable(this, resp));
                } else {
                    ApiRequest.mainHandler.post(new LoginNetworkErrorRunnable(this));
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                ApiRequest.mainHandler.post(new LoginExceptionRunnable(this));
            }
            // Posted after whichever of the three outcome runnables was posted, so on the handler
            // it runs after the outcome callback.
            ApiRequest.mainHandler.post(new CompleteTask(this));
        } else {
            ApiRequest.mainHandler.post(new NetworkErrorTask(this));
        }
    }
}
