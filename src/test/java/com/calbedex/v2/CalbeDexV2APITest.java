package com.calbedex.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.RequestVo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.DlogEndpoints;
import standin.StandInServer;

/** Dlog 统计接口（CalbeDexV2API）：初始化、事件上报、在线时长心跳、离线补报 */
@RunWith(RobolectricTestRunner.class)
public class CalbeDexV2APITest {
    private Application app;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        DlogTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        deviceId = "dev-" + System.nanoTime();
    }

    private void init() throws Exception {
        CalbeDexV2API.initApi(app, "g100", "key100", "ch7", deviceId, "3.2.1");
        DlogTestSupport.awaitRecords(app, "DeviceStart", deviceId, 1);
        DlogTestSupport.networkConnected(app);
    }

    private static RequestVo player(String userId) {
        RequestVo vo = new RequestVo();
        vo.setvUsersid(userId);
        vo.setvOpenId("open-" + userId);
        vo.setvGameId("g100");
        return vo;
    }

    @Test
    public void initReportsDeviceStartAndNextStartInitsFromSavedParams() throws Exception {
        init();
        String[] record = DlogTestSupport.records("DeviceStart", deviceId).get(0);
        assertEquals("g100", record[2]);
        assertEquals("ch7", record[4]);
        assertEquals("3.2.1", record[5]);

        DlogTestSupport.newProcess();
        CalbeDexV2API.initApiOnBackground(app);
        List<String[]> records = DlogTestSupport.awaitRecords(app, "DeviceStart", deviceId, 2);
        assertEquals("g100", records.get(1)[2]);
    }

    @Test
    public void playerEventsReachServerInRecordLayout() throws Exception {
        init();
        CalbeDexV2API.PlayerRegister(player("u1"));
        CalbeDexV2API.PlayerLogin(player("u1"));
        CustomEventVo event = new CustomEventVo();
        event.setEventId("level_up");
        event.setEventParam("level");
        event.setEventParamValue("5");
        event.setExtStr1("x");
        CalbeDexV2API.CustomEventFlow(event);
        CustomEventVo sdkEvent = new CustomEventVo();
        sdkEvent.setEventId("sdk_pay");
        sdkEvent.setSDK(true);
        CalbeDexV2API.CustomEventFlow(sdkEvent);
        CalbeDexV2API.PlayerLogout(player("u1"));

        DlogTestSupport.awaitRecord(app, "PlayerRegister", deviceId, 8, "u1");
        String[] login = DlogTestSupport.awaitRecord(app, "PlayerLogin", deviceId, 11, "open-u1");
        assertEquals("g100", login[2]);
        assertEquals("u1", login[8]);
        String[] custom = DlogTestSupport.awaitRecord(app, "CustomEventFlow", deviceId, 10, "level_up");
        assertEquals("level|5|x", custom[11] + "|" + custom[12] + "|" + custom[13]);
        DlogTestSupport.awaitRecord(app, "SdkCustomEventFlow", deviceId, 10, "sdk_pay");
        // 登出经离线上报服务（isexit）直接上报
        String[] logout = DlogTestSupport.awaitRecord(app, "PlayerLogout", deviceId, 8, "u1");
        assertEquals("open-u1", logout[11]);
    }

    @Test
    public void loginRightAfterInitIsReported() throws Exception {
        CalbeDexV2API.initApi(app, "g100", "key100", "ch7", deviceId, "3.2.1");
        CalbeDexV2API.PlayerLogin(player("u0"));
        DlogTestSupport.awaitRecord(app, "PlayerLogin", deviceId, 8, "u0");
    }

    @Test
    public void eventsBeforeInitOrWithoutUserAreNotReported() throws Exception {
        CalbeDexV2API.PlayerRegister(player("early"));
        init();
        CalbeDexV2API.PlayerLogin(player(""));
        CalbeDexV2API.PlayerRegister(player("late"));
        DlogTestSupport.awaitRecords(app, "PlayerRegister", deviceId, 1);
        List<String[]> registers = DlogTestSupport.records("PlayerRegister", deviceId);
        assertEquals(1, registers.size());
        assertEquals("late", registers.get(0)[8]);
        assertTrue(DlogTestSupport.records("PlayerLogin", deviceId).isEmpty());
    }

    @Test
    public void onlineTimeSessionSendsHeartbeats() throws Exception {
        init();
        CalbeDexV2API.PlayerLogin(player("u2"));
        DlogTestSupport.awaitRecords(app, "PlayerLogin", deviceId, 1);
        CalbeDexV2API.startSession(app);
        JSONObject beat = DlogTestSupport.awaitHeartbeats(app, deviceId, 1).get(0);
        assertEquals("HeartBeat", beat.getString("EventName"));
        assertEquals("u2", beat.getString("vUsersid"));
        assertEquals(0, beat.getInt("IsFinish"));

        CalbeDexV2API.finishSession(app);
        JSONObject last = DlogTestSupport.awaitHeartbeats(app, deviceId, 2).get(1);
        assertEquals(beat.getString("SessionId"), last.getString("SessionId"));
        assertEquals(1, last.getInt("IsFinish"));
    }

    @Test
    public void heartbeatThatFailedIsResentAtNextStart() throws Exception {
        init();
        CalbeDexV2API.PlayerLogin(player("u3"));
        DlogTestSupport.awaitRecords(app, "PlayerLogin", deviceId, 1);
        DlogEndpoints.setAvailable(false);
        CalbeDexV2API.startSession(app);
        DlogTestSupport.awaitHeartbeats(app, deviceId, 1);
        CalbeDexV2API.finishSession(app);
        JSONObject failed = DlogTestSupport.awaitHeartbeats(app, deviceId, 2).get(1);
        assertEquals(1, failed.getInt("IsFinish"));

        DlogEndpoints.setAvailable(true);
        DlogTestSupport.newProcess();
        CalbeDexV2API.initApi(app, "g100", "key100", "ch7", deviceId, "3.2.1");
        // 补报每个会话最新（时长最长）的缓存心跳
        boolean resent = false;
        long end = System.currentTimeMillis() + 15000;
        while (!resent && System.currentTimeMillis() < end) {
            List<JSONObject> beats = DlogTestSupport.awaitHeartbeats(app, deviceId, 3);
            for (JSONObject beat : beats.subList(2, beats.size())) {
                resent |= beat.toString().equals(failed.toString());
            }
            Thread.sleep(100);
        }
        assertTrue(resent);
    }

    @Test
    public void pauseResumeAndExit() throws Exception {
        init();
        DlogTestSupport.startGame(app);
        CalbeDexV2API.PlayerLogin(player("u4"));
        DlogTestSupport.awaitRecords(app, "PlayerLogin", deviceId, 1);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        CalbeDexV2API.onPause(activity.get());
        CalbeDexV2API.onResume(activity.get());
        JSONObject first = DlogTestSupport.awaitHeartbeats(app, deviceId, 1).get(0);
        // 切到后台结束会话，回到前台开始新会话
        activity.pause().stop();
        assertEquals(1, DlogTestSupport.awaitHeartbeats(app, deviceId, 2).get(1).getInt("IsFinish"));
        activity.restart().resume();
        JSONObject second = DlogTestSupport.awaitHeartbeats(app, deviceId, 3).get(2);
        assertNotEquals(first.getString("SessionId"), second.getString("SessionId"));

        // 游戏崩溃退出：登录时预存的登出记录经离线上报服务上报
        Thread crash = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("game crashed");
            }
        });
        crash.start();
        crash.join();
        DlogTestSupport.awaitRecord(app, "PlayerLogout", deviceId, 8, "u4");
    }

    @Test
    public void failedSendIsQueuedAndResentByODRService() throws Exception {
        init();
        DlogEndpoints.setAvailable(false);
        CalbeDexV2API.PlayerRegister(player("u5"));
        DlogTestSupport.awaitRecords(app, "PlayerRegister", deviceId, 1);
        DlogEndpoints.setAvailable(true);
        // 网络恢复（连接广播）后补报队列中的记录，补报的是未压缩的原文
        DlogTestSupport.networkConnected(app);
        List<String[]> records = DlogTestSupport.awaitRecords(app, "PlayerRegister", deviceId, 2);
        assertEquals("u5", records.get(records.size() - 1)[8]);
        StandInServer.Received resend = null;
        for (StandInServer.Received request : StandInServer.received("dlog/report")) {
            if (request.bodyText().contains(deviceId) && request.bodyText().startsWith("PlayerRegister")) {
                resend = request;
            }
        }
        assertNull(resend.headers.get("content-encoding"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("skynetreport.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        long end = System.currentTimeMillis() + 5000;
        while (android.database.DatabaseUtils.queryNumEntries(db, "report_data_table") > 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "report_data_table"));
        db.close();
    }

    @Test
    public void queuedRecordIsDroppedAfterTwentyFailedResends() throws Exception {
        init();
        DlogEndpoints.setAvailable(false);
        CalbeDexV2API.PlayerRegister(player("u6"));
        DlogTestSupport.awaitRecord(app, "PlayerRegister", deviceId, 8, "u6");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("skynetreport.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        long end = System.currentTimeMillis() + 30000;
        long rows;
        do {
            // 每次网络恢复补报一次，仍失败则失败次数加一
            DlogTestSupport.networkConnected(app);
            Thread.sleep(100);
            rows = android.database.DatabaseUtils.queryNumEntries(db, "report_data_table");
        } while (rows > 0 && System.currentTimeMillis() < end);
        db.close();
        assertEquals(0, rows);
        int attempts = DlogTestSupport.records("PlayerRegister", deviceId).size();
        assertTrue("attempts: " + attempts, attempts >= 21 && attempts <= 23);
    }
}
