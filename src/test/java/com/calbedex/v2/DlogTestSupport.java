package com.calbedex.v2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calbedex.v2.odr.ODRService;
import com.calbedex.v2.odr.impl.IReportHandler;
import com.calbedex.v2.utils.OnlineTimeUtil;
import com.ixlavik.single.pack.Whale;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.DlogEndpoints;
import standin.StandInServer;

/** Plays the Android system and reads what the dlog stand-in server received. */
final class DlogTestSupport {
    private static ServiceController<ODRService> odrService;

    private DlogTestSupport() {
    }

    /** The SDK keeps its state in statics, which outlive a Robolectric test: each test starts as a new game process. */
    static void newProcess() throws Exception {
        // the application's start handed Dlog its OnlineTimeUtil on the SDK's API thread: that process ends here
        awaitApiThread();
        if (OnlineTimeUtil.singleInstance != null) {
            Field initSuccess = OnlineTimeUtil.class.getDeclaredField("isInitSuccess");
            initSuccess.setAccessible(true);
            initSuccess.set(OnlineTimeUtil.singleInstance, false);
        }
        setStatic(CalbeDexV2API.class, "mInitSuccess", false);
        setStatic(IReportHandler.class, "mReportDb", null);
        OnlineTimeUtil.singleInstance = null;
        odrService = null;
        StandInServer.start();
        DlogEndpoints.setAvailable(true);
    }

    /** The game's start, as the start example's: the manifest's application hosts the game's, which calls Whale.onAppCreate. */
    static void startGame(Application app) throws Exception {
        app.onCreate();
        awaitApiThread();
    }

    private static void awaitApiThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Whale.sApiHandler.post(done::countDown);
        done.await(15, TimeUnit.SECONDS);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The system's connectivity broadcast (the network is up). */
    static void networkConnected(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the services the SDK started, as the system would. */
    static void runSystem(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (odrService == null) {
                odrService = Robolectric.buildService(ODRService.class, intent).create();
            }
            odrService.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Records (fields of one line) of the event received for this device, waiting until at least count came. */
    static List<String[]> awaitRecords(Application app, String event, String deviceId, int count) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        List<String[]> records;
        do {
            runSystem(app);
            records = records(event, deviceId);
            if (records.size() >= count) {
                return records;
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        fail("the dlog server got " + records.size() + " " + event + " records of " + deviceId + ", expected " + count);
        return records;
    }

    /** The record of the event for this device whose field has the value, waiting until it came. */
    static String[] awaitRecord(Application app, String event, String deviceId, int field, String value)
            throws Exception {
        long end = System.currentTimeMillis() + 15000;
        do {
            runSystem(app);
            for (String[] record : records(event, deviceId)) {
                if (record.length > field && record[field].equals(value)) {
                    return record;
                }
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        fail("the dlog server got no " + event + " record of " + deviceId + " with " + value + " at " + field);
        return null;
    }

    /** Records received so far: fields 0 event name, 2 game id, 4 channel, 7 device id, 8 user id. */
    static List<String[]> records(String event, String deviceId) {
        List<String[]> records = new ArrayList<String[]>();
        for (StandInServer.Received request : StandInServer.received("dlog/report")) {
            for (String line : request.bodyText().split("\n")) {
                String[] fields = line.split("\\|", -1);
                if (fields.length > 8 && fields[0].equals(event) && fields[7].equals(deviceId)) {
                    records.add(fields);
                }
            }
        }
        return records;
    }

    /** Heartbeats (JSON) received so far for this device, waiting until at least count came. */
    static List<JSONObject> awaitHeartbeats(Application app, String deviceId, int count) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        List<JSONObject> beats = new ArrayList<JSONObject>();
        do {
            runSystem(app);
            beats.clear();
            for (StandInServer.Received request : StandInServer.received("dlog/heartbeat")) {
                JSONObject beat = request.path.equals("dlog/heartbeat") ? new JSONObject(request.bodyText()) : null;
                if (beat != null && deviceId.equals(beat.optString("DeviceId"))) {
                    beats.add(beat);
                }
            }
            if (beats.size() >= count) {
                return beats;
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        fail("the dlog server got " + beats.size() + " heartbeats of " + deviceId + ", expected " + count);
        return beats;
    }
}
