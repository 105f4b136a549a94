package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.builder.GetBuilder;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.builder.PostFormBuilder;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.GetRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.OkHttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.OtherRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求入口（okhttputils）：按域名选用 OkHttpClientManager 中的客户端，异步请求，结果在主线程回调。
 * 非 2xx 的响应以 BasicException(状态码, 响应内容) 失败；网络连接失败的状态码为 -200，按 requestMax 重试。
 */
public class OkHttpUtils {

    /** 网络连接失败 */
    public static final int NETWORK_ERROR = -200;

    private static volatile OkHttpUtils mInstance;

    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    /** 抓包开关：打开时所有域名都用默认客户端（不校验证书） */
    private boolean isPacketCaptureSwitch;

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /** 为各域名创建客户端（按域名使用证书） */
    public static void initClient(Context context, String[] hosts) {
        OkHttpClientManager.getInstance().addSdkClient(context, hosts);
    }

    public void setIsPacketCaptureSwitch(boolean isPacketCaptureSwitch) {
        this.isPacketCaptureSwitch = isPacketCaptureSwitch;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public void loadHttpRequest(HttpRequest httpRequest, Callback callback) {
        Map<String, String> params = httpRequest.getParams();
        OkHttpRequest request;
        if (httpRequest.getMethod() == HttpRequest.Method.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            request = new OtherRequest(form.build(), null, "POST", httpRequest.getUrl(), null, params, httpRequest.getHeaders(), 0);
        } else {
            request = new GetRequest(httpRequest.getUrl(), null, params, httpRequest.getHeaders(), 0);
        }
        execute(request.generateRequest(), httpRequest.getConnTimeOut(), httpRequest.getReadTimeOut(),
                httpRequest.getRequestMax(), callback, 0);
    }

    public void execute(Request request, int connTimeOut, int readTimeOut, final int requestMax, final Callback callback, final int id) {
        OkHttpClient client = OkHttpClientManager.getInstance().getClient(isPacketCaptureSwitch ? null : request.url().host());
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder clientBuilder = client.newBuilder();
            if (connTimeOut > 0) {
                clientBuilder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = clientBuilder.build();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            private int requestCount = 1;

            @Override
            public void onFailure(Call call, IOException e) {
                if (requestCount < requestMax && !call.isCanceled()) {
                    requestCount++;
                    call.clone().enqueue(this);
                    return;
                }
                sendFailResultCallback(call, e, callback, id, NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int httpCode = response.code();
                try {
                    if (!response.isSuccessful()) {
                        String body = response.body().string();
                        sendFailResultCallback(call, new BasicException(httpCode, body, body), callback, id, httpCode);
                        return;
                    }
                    Object result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(result, callback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id, httpCode);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id, final int httpCode) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onErrorOld(call, e, id, httpCode);
            }
        });
    }

    private void sendSuccessResultCallback(final Object result, final Callback callback, final int id) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }
}
