package com.mi.milink.sdk.client;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Log;

import com.mi.milink.sdk.aidl.PacketData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * STAND-IN for the MiLink SDK's channel client (Xiaomi's long-connection service, not served). Each packet goes to
 * the MiLink access server named by {@code milink_gateway} in the app's asset {@code xiaomi_config.properties}
 * (here the stand-in server), as a POST of its bytes with the command in the query; the answer's bytes come back
 * as a packet. Without that setting the channel never connects, as on a device without the MiLink service.
 */
public class MiLinkChannelClient {
    private static final String TAG = "MiLinkChannelClient";

    private MiLinkObserver observer;
    private IEventListener eventListener;
    private String gateway;

    public void setMilinkStateObserver(MiLinkObserver observer) {
        this.observer = observer;
    }

    public void setEventListener(IEventListener listener) {
        this.eventListener = listener;
    }

    public void initUseChannelMode() {
        Application app = ActivityThread.currentApplication();
        Properties config = new Properties();
        try (InputStream in = app.getAssets().open("xiaomi_config.properties")) {
            config.load(in);
        } catch (Exception e) {
            Log.w(TAG, "no MiLink access server: " + e);
        }
        gateway = config.getProperty("milink_gateway");
        if (gateway != null && observer != null) {
            observer.onServerStateUpdate(MiLinkObserver.STATE_NOT_CONNECTED, MiLinkObserver.STATE_CONNECTED);
        }
    }

    /** Sends the packet and waits for the answer; null when the server cannot be reached in time. */
    public PacketData sendDataBySimpleChannel(PacketData packet, int timeoutMs) {
        if (gateway == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(gateway + "?command="
                    + URLEncoder.encode(packet.getCommand(), "UTF-8")).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(packet.getData() == null ? new byte[0] : packet.getData());
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                if (eventListener != null) {
                    eventListener.onEventInvalidPacket(packet.getCommand(), code);
                }
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            PacketData answer = new PacketData();
            answer.setCommand(packet.getCommand());
            answer.setData(body.toByteArray());
            return answer;
        } catch (Exception e) {
            Log.w(TAG, "send " + packet.getCommand() + " failed: " + e);
            return null;
        }
    }
}
