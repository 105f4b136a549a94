/*
 * Owns a single MiLinkChannelClient and sends requests through it. Requests are either raw
 * protobuf messages under a given command, or HTTP-style requests wrapped in a
 * HttpTransfer.RequestInfo whose command is looked up from the url. The first getInstance call
 * builds the client, registers a state observer and an event listener that both receive this
 * instance, switches the client to channel mode, then blocks for up to five seconds waiting on
 * lock. The ready flag read by isReady is not assigned in this class. Every send is synchronous
 * with a 15000 ms timeout and yields null when no response packet arrives.
 */
package com.xiaomi.hy.dj.milink;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkChannelClient;
import com.mi.milink.sdk.client.MiLinkObserver;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.pb.HttpTransfer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class MiLinkManager {

    // 表示 http
    private static final int PROTOCOL_HTTP = 0; // http

    // 表示 https
    private static final int PROTOCOL_HTTPS = 1; // https

    // get 方式
    private static final int METHOD_GET = 0;

    // post 方式
    private static final int METHOD_POST = 1;

    // 连接超时时长
    private static final int TIMEOUT_MS = 15000;

    private static final String TAG = "MiDJSdk.MiLinkManager";

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a partly constructed manager.
     */
    private static volatile MiLinkManager instance;

    // 是否准备就绪
    boolean ready;

    /**
     * Set just before channel mode starts; nothing in this class reads it.
     */
    long startTime = 0;

    /**
     * Zero-length array used only as the monitor that waitForReady waits on.
     */
    byte[] lock = new byte[0];

    MiLinkObserver stateObserver = new MiLinkStateObserver(this);

    /**
     * milink组件的客户端工具，用于跟milink进行连接，通信
     */
    public MiLinkChannelClient channelClient;

    public MiLinkManager() {
        Logger.debug(TAG, "new MiLinkManager start");
        channelClient = new MiLinkChannelClient();
        channelClient.setMilinkStateObserver(stateObserver);
        channelClient.setEventListener(new MiLinkEventListener(this));
        startTime = System.currentTimeMillis();
        channelClient.initUseChannelMode();
        // Blocks the thread making the first getInstance call for up to 5000 ms unless lock is
        // notified sooner. The boolean result is discarded, so construction finishes whether or
        // not MiLink is ready.
        waitForReady();
        Logger.debug(TAG, "new MiLinkManager end");
    }

    public static MiLinkManager getInstance() {
        // The unsynchronized check skips locking once the instance exists; the second check inside
        // the lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (MiLinkManager.class) {
                if (instance == null) {
                    instance = new MiLinkManager();
                }
            }
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * 使用 httpGet 的方式去请求服务器
     *
     * @param url     请求的网络地址
     * @param headers 请求的 header 参数
     * @param params  请求的 param 参数
     * @return 服务器的响应，无响应时为 null
     */
    public HttpTransfer.ResponseInfo httpGet(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        // 构造 RequestInfo
        HttpTransfer.RequestInfo.Builder requestInfoBuilder = HttpTransfer.RequestInfo.newBuilder();
        requestInfoBuilder.setMethod(METHOD_GET);
        // 是否为 https
        if (url.startsWith("https")) {
            requestInfoBuilder.setProtocol(PROTOCOL_HTTPS);
        } else {
            requestInfoBuilder.setProtocol(PROTOCOL_HTTP);
        }
        // get方式参数编码到url上
        if (null != params && params.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Pairs follow the map's iteration order and are written as key=encoded value joined
            // by "&". Keys are appended unencoded. A value that URLEncoder cannot encode,
            // including null, is caught and left empty, giving "key=".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("&");
                }
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                try {
                    stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    stringBuilder.append("");
                }
            }
            if (!stringBuilder.toString().equals("") && !stringBuilder.toString().equals("?")) {
                url = url + (url.contains("?") ? "&" : "?");
                url = url + stringBuilder.toString();
            }
        }
        // 设置 url
        requestInfoBuilder.setUrl(url);

        // 设置 headers
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Protobuf setters reject null, so a null header name or value throws here.
                HttpTransfer.NameValuePair nameValuePair = HttpTransfer.NameValuePair.newBuilder().setName(entry.getKey()).setValue(entry.getValue()).build();
                requestInfoBuilder.addHeaders(nameValuePair);
            }
        }

        // 构建 RequestInfo
        HttpTransfer.RequestInfo requestInfo = requestInfoBuilder.build();
        // 构造 PacketData
        PacketData packetData = new PacketData();
        // 总代理绘映射的命令
        packetData.setCommand(CommandNames.getCommand(url));
        // The command is looked up with the url after the query string has been added, unlike
        // httpPost, which uses the url as given.
        packetData.setData(requestInfo.toByteArray());

        // 发送数据
        PacketData respData = channelClient.sendDataBySimpleChannel(packetData, TIMEOUT_MS);
        packetData.setNeedCached(true);

        HttpTransfer.ResponseInfo responseInfo = null;
        // A null response packet yields null; a packet whose bytes are not a valid ResponseInfo
        // makes parseFrom throw.
        if (null != respData) {
            responseInfo = HttpTransfer.ResponseInfo.parseFrom(respData.getData());
        }
        return responseInfo;
    }

    /**
     * 通过 milink 发送 protobuf 请求
     *
     * @param command 请求的命令
     * @param message 传递的基本参数
     * @return 请求返回，参数无效或无响应时为 null
     */
    public PacketData sendRequest(String command, GeneratedMessageV3 message) throws IOException {
        PacketData packetData = null;
        // With a null message or an empty command, nothing is sent and null is returned.
        if (null != message && !TextUtils.isEmpty(command)) {
            // Logged at warn level, so it only appears once the Logger is enabled; the message is
            // printed through its toString.
            Logger.warn(TAG, command + " req " + message);
            PacketData data = new PacketData();
            // 总代理绘映射的命令
            data.setCommand(command);
            data.setData(message.toByteArray());
            packetData = channelClient.sendDataBySimpleChannel(data, TIMEOUT_MS);
            data.setNeedCached(true);
            Logger.warn(TAG, command + " resp " + packetData);
        }
        return packetData;
    }

    /**
     * 使用httpPost方式去请求
     *
     * @param url     请求的网络地址
     * @param headers 请求的 header 参数
     * @param params  请求的 param 参数
     * @return 服务器的响应，无响应时为 null
     * @throws IOException 响应解析失败时
     */
    public HttpTransfer.ResponseInfo httpPost(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        HttpTransfer.RequestInfo.Builder requestInfoBuilder = HttpTransfer.RequestInfo.newBuilder();
        // 设置 url
        requestInfoBuilder.setUrl(url);
        requestInfoBuilder.setMethod(METHOD_POST);
        // 是否为 https
        if (url.startsWith("https")) {
            requestInfoBuilder.setProtocol(PROTOCOL_HTTPS);
        } else {
            requestInfoBuilder.setProtocol(PROTOCOL_HTTP);
        }

        // 设置 params
        if (params != null && params.size() > 0) {
            // Post parameters travel as name-value pairs inside RequestInfo rather than in the
            // url, so here the command lookup does not depend on params.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                HttpTransfer.NameValuePair nameValuePair = HttpTransfer.NameValuePair.newBuilder().setName(entry.getKey()).setValue(entry.getValue()).build();
                requestInfoBuilder.addParams(nameValuePair);
            }
        }

        // 设置 headers
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                HttpTransfer.NameValuePair nameValuePair = HttpTransfer.NameValuePair.newBuilder().setName(entry.getKey()).setValue(entry.getValue()).build();
                requestInfoBuilder.addHeaders(nameValuePair);
            }
        }

        // 构建 RequestInfo
        HttpTransfer.RequestInfo requestInfo = requestInfoBuilder.build();

        // 总代理绘映射的命令
        String command = CommandNames.getCommand(url);
        Logger.warn(TAG, command + " req " + requestInfo);
        // 构造 PacketData
        PacketData packetData = new PacketData();
        packetData.setCommand(command);
        packetData.setData(requestInfo.toByteArray());

        // 发送数据
        PacketData respData = channelClient.sendDataBySimpleChannel(packetData, TIMEOUT_MS);

        HttpTransfer.ResponseInfo responseInfo = null;
        if (null != respData) {
            responseInfo = HttpTransfer.ResponseInfo.parseFrom(respData.getData());
        }
        Logger.warn(TAG, command + " resp " + responseInfo);
        return responseInfo;
    }

    /**
     * 使用Post方式去提交二进制数据
     *
     * @param url     请求的网络地址
     * @param headers 请求的 header 参数
     * @param body    要提交的二进制数据
     * @return 服务器的响应，无响应时为 null
     * @throws IOException 响应解析失败时
     */
    public HttpTransfer.ResponseInfo httpPostRaw(String url, Map<String, String> headers, byte[] body) throws IOException {
        HttpTransfer.RequestInfo.Builder requestInfoBuilder = HttpTransfer.RequestInfo.newBuilder();
        // 设置 url
        requestInfoBuilder.setUrl(url);
        requestInfoBuilder.setMethod(METHOD_POST);
        // 是否为 https
        if (url.startsWith("https")) {
            requestInfoBuilder.setProtocol(PROTOCOL_HTTPS);
        } else {
            requestInfoBuilder.setProtocol(PROTOCOL_HTTP);
        }

        // A null or empty body leaves the entity unset. ByteString.copyFrom copies the array, so
        // later changes to body do not alter the request.
        if (body != null && body.length > 0) {
            // 表示上传二进制数据
            requestInfoBuilder.setByteArrayEntity(ByteString.copyFrom(body));
        }

        // 设置 headers
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                HttpTransfer.NameValuePair nameValuePair = HttpTransfer.NameValuePair.newBuilder().setName(entry.getKey()).setValue(entry.getValue()).build();
                requestInfoBuilder.addHeaders(nameValuePair);
            }
        }

        // 构建 RequestInfo
        HttpTransfer.RequestInfo requestInfo = requestInfoBuilder.build();
        // 构造 PacketData
        PacketData packetData = new PacketData();
        // 总代理绘映射的命令
        packetData.setCommand(CommandNames.getCommand(url));
        packetData.setData(requestInfo.toByteArray());
        // 发送数据
        PacketData ret = channelClient.sendDataBySimpleChannel(packetData, TIMEOUT_MS);

        HttpTransfer.ResponseInfo responseInfo = null;
        if (null != ret) {
            responseInfo = HttpTransfer.ResponseInfo.parseFrom(ret.getData());
        }
        return responseInfo;
    }

    /**
     * 等待直到 milink 配置完毕
     *
     * @return 返回配置结果
     */
    private boolean waitForReady() {
        // Returns at once when ready is already set, without taking the lock.
        if (ready) {
            return true;
        }
        // Waits once, with no loop re-checking ready, so it returns after a notify on lock, a
        // spurious wake-up or the 5000 ms timeout, reporting whatever ready holds then. An
        // interrupt is printed and also ends the wait.
        synchronized (lock) {
            try {
                // 先等待
                lock.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ready;
    }


}
