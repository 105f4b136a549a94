/*
 * Sends an anonymous login request over MiLink on whatever thread runs it, and reports the outcome
 * by posting runnables to LoginApi.mainHandler, so the callback fires on that handler's thread. A
 * request that is actually sent is followed by one outcome runnable and then SendFinishRunnable.
 * The outcome is success with the response as JSON, LoginErrorTask when no packet comes back, or
 * SendErrorRunnable on an exception. If MiLink is not ready, or the command key maps to an empty
 * command, only RetryErrorRunnable is posted.
 */
package com.xiaomi.hy.dj.login;

import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.googlecode.protobuf.format.JsonFormat;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.milink.CommandNames;
import com.xiaomi.hy.dj.milink.MiLinkManager;
import com.xiaomi.hy.dj.pb.AnonymousLogin;

final class AnonymousLoginTask2 implements Runnable {

    final String channel;
    final String devAppId;
    final String deviceNo;
    final String commandKey;
    final LoginCallback callback;

    AnonymousLoginTask2(String channel, String devAppId, String deviceNo, String commandKey, LoginCallback loginCallback) {
        this.channel = channel;
        this.devAppId = devAppId;
        this.deviceNo = deviceNo;
        this.commandKey = commandKey;
        this.callback = loginCallback;
    }

    @Override
    public void run() {
        AnonymousLogin.AnonymousLoginReq.Builder builder = AnonymousLogin.AnonymousLoginReq.newBuilder();
        builder.setChannel(channel);
        // Runs before the try block, so a devAppId that is null or not a decimal long throws
        // NumberFormatException out of run and nothing is posted.
        builder.setDevAppId(Long.parseLong(devAppId));
        builder.setDeviceNo(deviceNo);
        if (MiLinkManager.getInstance().isReady()) {
            // commandKey is resolved through CommandNames rather than sent as the command itself.
            String command = CommandNames.getCommand(commandKey);
            if (!TextUtils.isEmpty(command)) {
                try {
                    PacketData packetdata = MiLinkManager.getInstance().sendRequest(command, builder.build());
                    if (packetdata != null) {
                        AnonymousLogin.AnonymousLoginRsp loginRsp = AnonymousLogin.AnonymousLoginRsp.parseFrom(packetdata.getData());
                        String jsonStr = new JsonFormat().printToString(loginRsp);
                        Logger.debug("MiDJSdk", "resp body :\n" + jsonStr);
                        LoginApi.mainHandler.post(new LoginSuccessTask(this, jsonStr));
                    } else {
                        LoginApi.mainHandler.post(new LoginErrorTask(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoginApi.mainHandler.post(new SendErrorRunnable(this));
                }
                // Posted after the outcome runnable on the same handler, so the finish step runs
                // after success or error has been delivered.
                LoginApi.mainHandler.post(new SendFinishRunnable(this));
            } else {
                LoginApi.mainHandler.post(new RetryErrorRunnable(this));
            }
        } else {
            LoginApi.mainHandler.post(new RetryErrorRunnable(this));
        }
    }
}
