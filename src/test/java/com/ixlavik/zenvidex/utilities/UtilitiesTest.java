package com.ixlavik.zenvidex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback.GsonCallBack;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.PostStringRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.RequestCall;
import com.ixlavik.zenvidex.utilities.component.share.obs.ZenvidexObserverImpl;
import com.ixlavik.zenvidex.utilities.component.share.obs.ZenvidexObserverableImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import standin.StandInServer;

/** 网络层（okhttp/zhy）经 stand-in 统一登录服务器的请求与回调，以及观察者总线 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private static final String PAYLIMIT = StandInServer.BASE + "antiaddiction/paylimit";
    private static final String AUTHORIZATION = "OAuth oauth_token=\"t1\", oauth_signature=\"s\"";

    /** 回调结果：响应或错误，以及是否在主线程回调 */
    static class Result extends StringCallBack {
        final AtomicReference<Object> value = new AtomicReference<Object>();
        boolean onMainThread;

        @Override
        public void onResponse(String response, int id) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            value.set(response);
        }

        @Override
        public void onError(BasicException error, int id) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            value.set(error);
        }
    }

    static class PayLimit {
        int code;
        String desc;
        Limit result;

        static class Limit {
            String player_id;
            int prevent;
            String prevent_msg;
        }
    }

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    private static Object await(AtomicReference<Object> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no callback", value.get());
        return value.get();
    }

    @Test
    public void getThroughBuilderDeliversBodyOnMainThread() throws Exception {
        Result result = new Result();
        OkHttpUtils.get().url(PAYLIMIT)
                .addParams("player_id", "p-get")
                .addParams("amount", "6")
                .addHeader("Authorization", AUTHORIZATION)
                .build().execute(result);

        JSONObject body = new JSONObject((String) await(result.value));
        assertTrue(result.onMainThread);
        assertEquals(0, body.getInt("code"));
        assertEquals("p-get", body.getJSONObject("result").getString("player_id"));
        assertEquals(1, body.getJSONObject("result").getInt("prevent"));
        StandInServer.Received received = last("antiaddiction/paylimit");
        assertEquals("GET", received.method);
        assertEquals(AUTHORIZATION, received.headers.get("authorization"));
    }

    /** RequestHelper.stringRequest 的方式：JSON 请求体；未带 token 时服务器的 401 以 BasicException(401, 响应内容) 回调 */
    @Test
    public void postStringSendsJsonAndServerErrorKeepsStatusAndBody() throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", AUTHORIZATION);
        headers.put("Accept-Language", "zh_CN");
        String content = new JSONObject().put("amount", "30").put("player_id", "p-post").toString();
        Result ok = new Result();
        new RequestCall(new PostStringRequest(PAYLIMIT, null, null, headers, content, MediaType.parse("application/json"), 0))
                .execute(ok);

        JSONObject body = new JSONObject((String) await(ok.value));
        assertEquals("p-post", body.getJSONObject("result").getString("player_id"));
        StandInServer.Received received = last("antiaddiction/paylimit");
        assertEquals("POST", received.method);
        assertTrue(received.headers.get("content-type").startsWith("application/json"));
        assertEquals(30.0, new JSONObject(received.bodyText()).getDouble("amount"), 0);

        headers.remove("Authorization");
        Result unauthorized = new Result();
        new RequestCall(new PostStringRequest(PAYLIMIT, null, null, headers, content, MediaType.parse("application/json"), 0))
                .execute(unauthorized);
        BasicException error = (BasicException) await(unauthorized.value);
        assertTrue(unauthorized.onMainThread);
        assertEquals(401, error.getCode().intValue());
        assertEquals(401, new JSONObject(error.getDesc()).getInt("code"));
    }

    /** loadHttpRequest：POST 的参数以表单提交，GsonCallBack 解析成对象；参数错误时为 400 */
    @Test
    public void loadHttpRequestPostsFormParsedByGson() throws Exception {
        final AtomicReference<Object> value = new AtomicReference<Object>();
        GsonCallBack<PayLimit> callback = new GsonCallBack<PayLimit>() {
            @Override
            public void onResponse(PayLimit response, int id) {
                value.set(response);
            }

            @Override
            public void onError(BasicException error, int id) {
                value.set(error);
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("player_id", "p-form");
        params.put("amount", 12);
        OkHttpUtils.getInstance().loadHttpRequest(HttpRequest.convert(PAYLIMIT, params)
                .method(HttpRequest.Method.POST)
                .requestMax(3)
                .connTimeOut(5000)
                .readTimeOut(5000)
                .addHeader("Authorization", AUTHORIZATION), callback);

        PayLimit limit = (PayLimit) await(value);
        assertEquals(0, limit.code);
        assertEquals("p-form", limit.result.player_id);
        assertEquals(1, limit.result.prevent);
        assertNotNull(limit.result.prevent_msg);
        StandInServer.Received received = last("antiaddiction/paylimit");
        assertEquals("12", received.params.get("amount"));

        value.set(null);
        params.remove("amount");
        OkHttpUtils.getInstance().loadHttpRequest(HttpRequest.convert(PAYLIMIT, params)
                .method(HttpRequest.Method.POST)
                .addHeader("Authorization", AUTHORIZATION), callback);
        assertEquals(400, ((BasicException) await(value)).getCode().intValue());
    }

    /** 连不上服务器时按 requestMax 重试后以 -200（网络连接失败）回调 */
    @Test
    public void unreachableServerFailsWithNetworkCode() throws Exception {
        Result result = new Result();
        OkHttpUtils.getInstance().loadHttpRequest(HttpRequest.convert("http://127.0.0.1:1/antiaddiction/paylimit", null)
                .requestMax(2), result);

        BasicException error = (BasicException) await(result.value);
        assertEquals(OkHttpUtils.NETWORK_ERROR, error.getCode().intValue());
    }

    @Test
    public void observerBusDeliversNotifiedStateToRegisteredObservers() {
        final Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<Object[]> got = new AtomicReference<Object[]>();
        ZenvidexObserverImpl observer = new ZenvidexObserverImpl() {
            @Override
            public void zenvidexListerner(Context c, int state, HashMap<String, Object> data) {
                got.set(new Object[]{c, state, data});
            }
        };
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("player_id", "p1");
        ZenvidexObserverableImpl.getInstance().register(observer);
        ZenvidexObserverableImpl.getInstance().notify(context, 1003, data);
        assertSame(context, got.get()[0]);
        assertEquals(1003, got.get()[1]);
        assertSame(data, got.get()[2]);

        got.set(null);
        ZenvidexObserverableImpl.getInstance().remove(observer);
        ZenvidexObserverableImpl.getInstance().notify(context, 1004, data);
        assertNull(got.get());
    }

    private static StandInServer.Received last(String path) {
        List<StandInServer.Received> received = StandInServer.received(path);
        return received.get(received.size() - 1);
    }
}
