package com.xiaomi.gamecenter.sdk.verifyid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.protocol.VerifyType;
import com.xiaomi.gamecenter.sdk.report.IReportListener;
import com.xiaomi.gamecenter.sdk.web.WebListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * STAND-IN for the Xiaomi game-center SDK's real-name check (not served). Instead of Xiaomi's web page it asks
 * the real-name service named by {@code verify_url} in the app's asset {@code xiaomi_config.properties} (here the
 * stand-in server) whether the player behind fuid/session has verified; yes gives onSuccess, no or no answer
 * gives onFailed. Report keys: 5001 verified, 5002 refused, 5003 no answer.
 */
public class VerifyID {
    private final Activity activity;
    private final String appId;
    private final String fuid;
    private final String session;
    private final VerifyType type;
    private final String sdkVersion;
    private boolean debug;
    private IReportListener reportListener;

    public VerifyID(Activity activity, String appId, String fuid, String session, VerifyType type, String sdkVersion) {
        this.activity = activity;
        this.appId = appId;
        this.fuid = fuid;
        this.session = session;
        this.type = type;
        this.sdkVersion = sdkVersion;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setReportListener(IReportListener listener) {
        this.reportListener = listener;
    }

    public void verify(final WebListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    Properties config = new Properties();
                    try (InputStream in = activity.getAssets().open("xiaomi_config.properties")) {
                        config.load(in);
                    }
                    String url = config.getProperty("verify_url") + "?appId=" + enc(appId) + "&fuid=" + enc(fuid)
                            + "&session=" + enc(session) + "&type=" + type.name() + "&sdkVersion=" + enc(sdkVersion);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                            : connection.getErrorStream()) {
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                    }
                    JSONObject answer = new JSONObject(body.toString("UTF-8"));
                    code = answer.optBoolean("verified") ? 0 : answer.optInt("retCode", -1);
                    message = answer.optString("msg");
                } catch (Exception e) {
                    if (debug) {
                        Log.w("VerifyID", "verify failed", e);
                    }
                    code = -1;
                    message = String.valueOf(e);
                }
                final int result = code;
                final String resultMessage = message;
                if (reportListener != null) {
                    reportListener.onXmsdkReport(result == 0 ? 5001 : result > 0 ? 5002 : 5003);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed(result, resultMessage);
                        }
                    }
                });
            }
        }).start();
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
