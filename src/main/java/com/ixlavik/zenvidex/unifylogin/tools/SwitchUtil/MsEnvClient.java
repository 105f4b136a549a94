/*
 * Provides a lazily created singleton that reads an encrypted JSON config file once, when it is
 * built. It decrypts the file with the public key from Consts and copies each key it finds into a
 * volatile field that the getters expose. Keys the file does not contain keep their defaults: 0
 * (ONLINE_MODE), false, or null. The class also creates disposable single-thread executors for
 * callers.
 */
package com.ixlavik.zenvidex.unifylogin.tools.SwitchUtil;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MsEnvClient {

    public static final int ONLINE_MODE = 0;

    public static final int TEST_MODE = 1;

    public static final int SANDBOX_MODE = 2;

    public static final int DEVELOP_MODE = 3;

    /**
     * Holds one of the *_MODE constants when the file sets it. If the file does not set it, the
     * field stays 0, which is ONLINE_MODE.
     */
    private volatile int envMode;
    private volatile boolean logSwitchState;
    private volatile boolean packetCaptureSwitch;
    private volatile String channelId;
    private volatile String imei;
    /**
     * Runs initialize with no callback, so the file is read once, when getInstance is first
     * called.
     */
    private MsEnvClient() {
        initialize(null);
    }

    /**
     * Uses the holder idiom: the JVM's class initialization makes creating the instance lazy and
     * thread-safe.
     */
    private static class InnerClass {
        static MsEnvClient msEnvClient = new MsEnvClient();
    }

    public static MsEnvClient getInstance() {
        return InnerClass.msEnvClient;
    }

    /**
     * Any failure, such as a missing file, a failed decryption or bad JSON, is logged and
     * swallowed. The callback still fires from finally, so the caller cannot tell success from
     * failure.
     */
    public void initialize(MSEnvClientInitCallback msEnvClientInitCallback) {
        try {
            readConfigFile();
        } catch (Exception e) {
            Log.i("MsEnvClient","readConfigFile Fail");
        } finally {
            if (msEnvClientInitCallback != null) {
                msEnvClientInitCallback.initialized();
            }
        }
    }
    /**
     * Each call builds a new pool with one thread and an unbounded queue. The thread ends after 10
     * s idle, and DiscardPolicy silently drops tasks that are submitted after shutdown.
     */
    public ThreadPoolExecutor getTempThreadPool(){
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1,
                10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "ms_env_temp_thread_" + r.hashCode());
            }
        });
        threadPool.allowCoreThreadTimeOut(true);
        threadPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        return threadPool;
    }
    private void readConfigFile() throws JSONException {
        // Builds a path of the form <external storage>/.ms/ect.
        String readFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator +  Consts.CONFIG_PATH +  File.separator + Consts.CONFIG_NAME;
        byte[] bytes  = FileIOUtils.readFile2BytesByStream(readFilePath);
        // A null read leaves every field unchanged.
        if (bytes != null) {
            // Decrypts the whole file with the public key, using PKCS#1 padding.
            bytes = EncryptUtils.decryptRSA(bytes,
                    Base64.decode(Consts.RSA_PUBLIC_KEY.getBytes(), Base64.NO_WRAP), true, "RSA/ECB/PKCS1Padding");
            // Decodes the text with the platform default charset.
            String str = new String(bytes);
            JSONObject jsonObject = new JSONObject(str);
            // Keys are applied one at a time, in order. A type error such as a non-integer envMode
            // throws JSONException, which stops the later keys, but imei stays set if it was
            // already applied.
            if (jsonObject.has("imei")) {
                imei= jsonObject.getString("imei");
            }
            if (jsonObject.has("envMode")) {
                envMode = jsonObject.getInt("envMode");
            }
            if (jsonObject.has("logSwitchState")) {
                logSwitchState = jsonObject.getBoolean("logSwitchState");
            }
            if (jsonObject.has("packetCaptureSwitch")) {
                packetCaptureSwitch = jsonObject.getBoolean("packetCaptureSwitch");
            }
            if (jsonObject.has("channelId")) {
                channelId = jsonObject.getString("channelId");
            }
        }
    }

    public int getEnvMode() {
        return envMode;
    }

    public boolean isLogSwitchState() {
        return logSwitchState;
    }

    public boolean isPacketCaptureSwitch() {
        return packetCaptureSwitch;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getImei() {
        return imei;
    }
}
