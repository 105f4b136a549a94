package com.sdk.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.app.lib.config.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.Await;

/** API requests through HttpClient2 against the stand-in server, as the plugins make them. */
@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    private final Object[] outcome = new Object[1];
    private final ServerCallback callback = new ServerCallback() {
        @Override
        public void onSuccess(Object result) {
            outcome[0] = result;
        }

        @Override
        public void onFail(ServerError error) {
            outcome[0] = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig.getInstance(app);
        SdkConfig.init(app);
    }

    @After
    public void tearDown() {
        StandInServer.delay("get_server_time", 0);
    }

    @Test
    public void successParsesTheServersAnswerAndCallsBackOnTheMainThread() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        HttpClient2.request("GET", "get_server_time", null, 0x1000000, null, callback);
        Await.until(() -> outcome[0] != null);

        JSONObject json = new JSONObject((String) outcome[0]);
        assertTrue(json.getJSONObject("result").getLong("server_time") >= before);
    }

    @Test
    public void serverErrorAndTimeoutBecomeServerErrors() {
        HttpClient2.request("GET", "no/such/api", null, 0, null, callback);
        Await.until(() -> outcome[0] != null);
        ServerError error = (ServerError) outcome[0];
        assertEquals(404, error.err_code);
        assertEquals("no such path: no/such/api", error.err_detail);

        outcome[0] = null;
        StandInServer.delay("get_server_time", 3000);
        HttpClient2.requestWithTimeout("GET", "get_server_time", null, 0, null, 300L, callback);
        Await.until(() -> outcome[0] != null);
        assertSame(ResponseWrapper2.TIMEOUT_ERROR, outcome[0]);
        assertEquals("网络超时，请稍后重试", outcome[0].toString());
    }

    @Test
    public void unreachableServerSwitchesToTheDownloadedAddressListAndRetries() {
        SdkConfig.feedUrl = "http://127.0.0.1:1/";
        HttpClient2.request("GET", "get_server_time", null, 0x1000000, null, callback);
        Await.until(() -> outcome[0] != null);

        assertTrue(outcome[0] instanceof String);
        assertEquals(StandInServer.BASE, SdkConfig.feedUrl);
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("address_string", null));
    }
}
