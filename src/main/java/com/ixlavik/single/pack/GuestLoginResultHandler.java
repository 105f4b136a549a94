package com.ixlavik.single.pack;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.acronym.psdk.PSDK;
import com.dorribex.analytics.dlog.Dlog;
import com.s1.json.core.JsonParams;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class GuestLoginResultHandler implements PluginResultHandler {
    final Activity activity;

    GuestLoginResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onHandlePluginResult(PluginResult result) {
        LogUtil.i(Whale.TAG, "Login result:" + result.getStatus() + result.getMessage());
        if (Whale.notifer != null) {
            if (PluginResult.Status.OK == result.getStatus()) {
                JsonParams json = new JsonParams();
                json.put("timeMillis", System.currentTimeMillis() - ((Long)RemoteConfig.getInstance().get("guestLogin_start_login_time")).longValue());
                LogUtil.d(Whale.TAG, "guestLogin dlog: " + json.toString());
                Dlog.CustomEvent(Dlog.guestLoginEventId, "", "", json.toString());
                Object rawMessage = result.getRawMessage();
                if (rawMessage instanceof JsonParams) {
                    Whale.UserInfo info = new Whale.UserInfo();
                    JsonParams jsonParams = (JsonParams)rawMessage;
                    info.channelUserId = jsonParams.get("userID").asString();
                    info.channelUserName = jsonParams.get("username").asString();
                    if (jsonParams.has("head")) {
                        info.head = jsonParams.get("head").asString();
                    }

                    info.openId = jsonParams.get("open_id").asString();
                    if (jsonParams.has("token")) {
                        info.token = jsonParams.get("token").asString();
                    }

                    info.username = jsonParams.get("username").asString();
                    if (jsonParams.has("nickname")) {
                        info.nickname = jsonParams.get("nickname").asString();
                    }

                    if (jsonParams.has("game_id")) {
                        info.gameId = jsonParams.get("game_id").asString();
                    }

                    if (jsonParams.has("session_id")) {
                        info.sessionId = jsonParams.get("session_id").asString();
                    }

                    if (jsonParams.has("loginStatus")) {
                        info.loginStatus = jsonParams.get("loginStatus").asInt();
                    }

                    Whale.notifer.onLoginSuccess(info);

                    try {
                        Whale.invokeAds(this.activity, "requestUrlForRegist", (String)RemoteConfig.getInstance().get("consumer_key"), info.gameId, info.channelUserId);
                    } catch (Exception e) {
                        LogUtil.d(Whale.TAG, e.getMessage());
                    }

                    try {
                        if (Class.forName("com.acronym.psdk.PSDK") != null) {
                            PSDK.open(this.activity, info.channelUserId, new PsdkUserInfoCallback(this));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Whale.notifer.onLoginFailed(-1, result.getMessage());
            }
        }

    }
}
