package com.calbedex.v2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixlavik.zenvidex.utilities.component.share.obs.PostListener;
import com.ixlavik.zenvidex.utilities.component.share.obs.ZenvidexObserverableImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** DlogPlugin.post：按 path 分发到各统计接口 */
@RunWith(RobolectricTestRunner.class)
public class DlogPluginTest {
    private Application app;
    private String deviceId;
    private final List<String> answers = new ArrayList<String>();
    private final PostListener listener = new PostListener() {
        @Override
        public void onSuccess(HashMap<String, Object> data) {
            answers.add("ok");
        }

        @Override
        public void onFail(String errorMsg) {
            answers.add("fail:" + errorMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        DlogTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        deviceId = "dev-" + System.nanoTime();
    }

    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String post(int path, HashMap<String, Object> data) {
        answers.clear();
        DlogPlugin.post(app, path, data, listener);
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void postDispatchesEachPath() throws Exception {
        assertEquals("ok", post(DlogPlugin.PATH_INIT, map("appId", "g200", "appKey", "k", "channelID", "ch9",
                "deviceId", deviceId, "sdkVersion", "1.0")));
        DlogTestSupport.awaitRecords(app, "DeviceStart", deviceId, 1);
        DlogTestSupport.networkConnected(app);

        assertEquals("ok", post(DlogPlugin.PATH_REGIST, map("vUsersid", "p1", "GameSvrId", "s1")));
        assertEquals("ok", post(DlogPlugin.PATH_LOGIN, map("vUsersid", "p1", "vOpenId", "o1", "Level", 3)));
        assertEquals("ok", post(DlogPlugin.PATH_MONEY_FLOW, map("iMoney", 10, "AfterMoney", 90, "AddOrReduce", 1)));
        assertEquals("ok", post(DlogPlugin.PATH_ITEM_FLOW, map("iGoodsId", 7, "Count", 2)));
        assertEquals("ok", post(DlogPlugin.PATH_ITEM_MONEY_FLOW, map("iGoodsId", 7, "iMoney", 6)));
        assertEquals("ok", post(DlogPlugin.PATH_PLAYER_EXP_FLOW, map("ExpChange", 50, "AfterLevel", 4)));
        assertEquals("ok", post(DlogPlugin.PATH_SNS_FLOW, map("SNSType", 2)));
        assertEquals("ok", post(DlogPlugin.PATH_ROUND_FLOW, map("BattleID", 11, "Result", 1)));
        assertEquals("ok", post(DlogPlugin.PATH_ROLE_FLOW, map("iRoleId", "r1", "vRoleName", "hero")));
        assertEquals("ok", post(DlogPlugin.PATH_LOADING_COMPLETED, map("loadingTime", 12)));
        assertEquals("ok", post(DlogPlugin.PATH_ENTER_COMPLETED_FLOW, map("roleId", "r1", "Level", 4)));
        assertEquals("ok", post(DlogPlugin.PATH_CUSTOM_EVENT_FLOW, map("EventId", "e1", "EventParam", "a")));
        assertEquals("ok", post(DlogPlugin.PATH_SDK_CUSTOM_EVENT_FLOW, map("EventId", "e2")));
        assertEquals("ok", post(DlogPlugin.PATH_LOGOUT, map("vUsersid", "p1")));

        DlogTestSupport.awaitRecord(app, "PlayerRegister", deviceId, 8, "p1");
        DlogTestSupport.awaitRecord(app, "PlayerLogin", deviceId, 11, "o1");
        String[] money = DlogTestSupport.awaitRecords(app, "MoneyFlow", deviceId, 1).get(0);
        assertEquals("90|10", money[10] + "|" + money[11]);
        DlogTestSupport.awaitRecord(app, "ItemFlow", deviceId, 10, "7");
        DlogTestSupport.awaitRecord(app, "ItemMoneyFlow", deviceId, 12, "6");
        DlogTestSupport.awaitRecord(app, "PlayerExpFlow", deviceId, 9, "50");
        DlogTestSupport.awaitRecord(app, "SnsFlow", deviceId, 11, "2");
        DlogTestSupport.awaitRecord(app, "RoundFlow", deviceId, 9, "11");
        DlogTestSupport.awaitRecord(app, "RoleFlow", deviceId, 10, "hero");
        DlogTestSupport.awaitRecord(app, "LoadingCompleted", deviceId, 9, "12");
        DlogTestSupport.awaitRecord(app, "EnterCompletedFlow", deviceId, 12, "r1");
        DlogTestSupport.awaitRecord(app, "CustomEventFlow", deviceId, 10, "e1");
        DlogTestSupport.awaitRecord(app, "SdkCustomEventFlow", deviceId, 10, "e2");
        DlogTestSupport.awaitRecord(app, "PlayerLogout", deviceId, 8, "p1");

        // 登录模块通知的登录事件（1003）
        ZenvidexObserverableImpl.getInstance().notify(app, 1003, map("player_id", "p2", "open_id", "o2"));
        DlogTestSupport.awaitRecord(app, "PlayerLogin", deviceId, 11, "o2");

        // 下次启动：后台用保存的初始化参数初始化
        DlogTestSupport.newProcess();
        post(DlogPlugin.PATH_INIT_BACKGROUND, map());
        DlogTestSupport.awaitRecord(app, "DeviceStart", deviceId, 2, "g200");
    }

    @Test
    public void postRefusesUnknownPathAndBadParams() {
        assertEquals("fail:post: 传入的Path错误", post(999, map()));
        assertEquals("fail:post: dataMap为空", post(DlogPlugin.PATH_LOGIN, null));
        assertEquals("fail:传入参数为空", post(DlogPlugin.PATH_INIT, map("appId", "g200")));
        assertEquals("fail:传入的参数Level并非我们要求的int类型", post(DlogPlugin.PATH_LOGIN, map("vUsersid", "p1", "Level", "3")));
        assertEquals("fail:传入参数的类型不对", post(DlogPlugin.PATH_LOADING_COMPLETED, map("loadingTime", "12")));
        // 缺少必填的用户ID：不上报，也不回调
        assertEquals(null, post(DlogPlugin.PATH_REGIST, map("GameSvrId", "s1")));
    }
}
