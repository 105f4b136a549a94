package com.calbedex.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** DlogPluginProvider：MS SDK 宿主（stand-in）按路由表加载插件 "dlog"，经通知和路由调用 */
@RunWith(RobolectricTestRunner.class)
public class DlogPluginProviderTest {
    private Application app;
    private String deviceId;
    private final List<String> answers = new ArrayList<String>();
    private final SDKRouterCallBack callBack = new SDKRouterCallBack() {
        @Override
        public void onSuccess(String msg, Object data) {
            answers.add("ok");
        }

        @Override
        public void onFail(int code, String msg, Throwable e) {
            answers.add("fail:" + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        DlogTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        deviceId = "dev-" + System.nanoTime();
        HashMap<String, Object> hostData = new HashMap<String, Object>();
        hostData.put("coreData/getAppID", "g300");
        hostData.put("coreData/getAppKey", "k300");
        hostData.put("coreData/getChannelID", "ch3");
        hostData.put("coreData/getDeviceID", deviceId);
        hostData.put("coreData/getSdkVersion", "2.0");
        hostData.put("login/getPlayerId", "m1");
        SDKRouter.getInstance().init(app, hostData);
    }

    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String action(String method, HashMap<String, Object> params) {
        answers.clear();
        SDKRouter.getInstance().action(app, "dlog/" + method, params, callBack);
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void hostNotificationsAndMethodRoutesReachDlog() throws Exception {
        // 4097 核心数据就绪：初始化；4098 登录：上报登录；1 切换账号：登出再登录
        MsldNotifyListener.get().notify(new MsldMessage(4097));
        DlogTestSupport.awaitRecord(app, "DeviceStart", deviceId, 2, "g300");
        DlogTestSupport.networkConnected(app);
        MsldNotifyListener.get().notify(new MsldMessage(4098));
        DlogTestSupport.awaitRecord(app, "PlayerLogin", deviceId, 8, "m1");
        MsldNotifyListener.get().notify(new MsldMessage(1));
        DlogTestSupport.awaitRecord(app, "PlayerLogout", deviceId, 8, "m1");
        DlogTestSupport.awaitRecords(app, "PlayerLogin", deviceId, 2);

        assertEquals("ok", action("regist", map("vUsersid", "m2")));
        assertEquals("ok", action("login", map("vUsersid", "m2", "vOpenId", "o2", "Level", 5)));
        assertEquals("ok", action("moneyFlow", map("iMoney", 30, "AfterMoney", 70)));
        assertEquals("ok", action("itemFlow", map("iGoodsId", 8)));
        assertEquals("ok", action("itemMoneyFlow", map("iGoodsId", 8, "iMoney", 4)));
        assertEquals("ok", action("playerExpFlow", map("ExpChange", 20)));
        assertEquals("ok", action("snsFlow", map("SNSType", 3)));
        assertEquals("ok", action("roundFlow", map("BattleID", 21)));
        assertEquals("ok", action("roleFlow", map("iRoleId", "r2", "vRoleName", "mage")));
        assertEquals("ok", action("loadingCompleted", map("loadingTime", 9)));
        assertEquals("ok", action("enterCompletedFlow", map("roleId", "r2")));
        assertEquals("ok", action("customEventFlow", map("EventId", "c1")));
        assertEquals("ok", action("sdkCustomEventFlow", map("EventId", "c2")));
        assertEquals("ok", action("onCreate", map()));
        assertEquals("ok", action("startSession", map()));
        assertEquals("m2", DlogTestSupport.awaitHeartbeats(app, deviceId, 1).get(0).getString("vUsersid"));
        assertEquals("ok", action("finishSession", map()));
        assertEquals(1, DlogTestSupport.awaitHeartbeats(app, deviceId, 2).get(1).getInt("IsFinish"));
        assertEquals("ok", action("logout", map("vUsersid", "m2")));

        DlogTestSupport.awaitRecord(app, "PlayerRegister", deviceId, 8, "m2");
        DlogTestSupport.awaitRecord(app, "PlayerLogin", deviceId, 11, "o2");
        DlogTestSupport.awaitRecord(app, "MoneyFlow", deviceId, 11, "30");
        DlogTestSupport.awaitRecord(app, "ItemFlow", deviceId, 10, "8");
        DlogTestSupport.awaitRecord(app, "ItemMoneyFlow", deviceId, 12, "4");
        DlogTestSupport.awaitRecord(app, "PlayerExpFlow", deviceId, 9, "20");
        DlogTestSupport.awaitRecord(app, "SnsFlow", deviceId, 11, "3");
        DlogTestSupport.awaitRecord(app, "RoundFlow", deviceId, 9, "21");
        DlogTestSupport.awaitRecord(app, "RoleFlow", deviceId, 10, "mage");
        DlogTestSupport.awaitRecord(app, "LoadingCompleted", deviceId, 9, "9");
        DlogTestSupport.awaitRecord(app, "EnterCompletedFlow", deviceId, 12, "r2");
        DlogTestSupport.awaitRecord(app, "CustomEventFlow", deviceId, 10, "c1");
        DlogTestSupport.awaitRecord(app, "SdkCustomEventFlow", deviceId, 10, "c2");
        DlogTestSupport.awaitRecord(app, "PlayerLogout", deviceId, 8, "m2");
    }

    @Test
    public void methodRoutesRefuseBadParams() {
        assertEquals("fail:传入参数为空", action("loadingCompleted", map()));
        assertEquals("fail:传入参数的类型不对", action("loadingCompleted", map("loadingTime", "soon")));
        assertEquals("fail:传入的参数iMoney并非我们要求的int类型", action("moneyFlow", map("iMoney", "ten")));
        assertTrue(action("payFlow", map()) == null);
    }
}
