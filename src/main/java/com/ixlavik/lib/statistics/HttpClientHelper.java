/*
 * Sends HTTP GET and POST requests through one shared, statically configured Apache HttpClient and
 * turns each outcome into an HttpResult. The HttpResult holds a ResultCode, the raw body and, when
 * the body parses as JSON, its err_code, err_msg and result fields. The asynchronous entry points
 * wrap the work in a RequestTask and submit it to a five-thread pool, while request and requestGet
 * block the calling thread. Any 200 response resets the shared consecutiveFailures counter, and
 * each IOException in request increments it.
 */
package com.ixlavik.lib.statistics;

import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpClientHelper {
    /**
     * A fixed pool of five threads, so at most five submitted requests run at once and the rest
     * wait in the pool's queue.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private static HttpClient httpClient;
    /**
     * Prefix that request puts before every path; while it is empty, the path passed in must be a
     * full URL.
     */
    public static String baseUrl = "";
    private static String PARAM_KV_SEPARATOR = "=";
    private static String PARAM_SEPARATOR = "&";
    /**
     * Reset to 0 on any 200 response; request also adds one for each non-200 status, because it
     * rethrows that status as an IOException.
     */
    static int consecutiveFailures = 0;
    static RetryListener retryListener = null;
    static ReentrantLock requestLock = new ReentrantLock();
    private static String TAG = HttpClientHelper.class.getSimpleName();

    static {
        // One thread-safe connection manager allows up to 20 connections per route and 100 in
        // total, so the pool threads can call execute on the single client at the same time.
        HttpParams httpParams = new BasicHttpParams();
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
                new ConnPerRouteBean(20));
        ConnManagerParams.setMaxTotalConnections(httpParams, 100);
        SchemeRegistry localSchemeRegistry = new SchemeRegistry();
        // Only the plain http scheme on port 80 is registered with the connection manager.
        localSchemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        ClientConnectionManager localClientConnectionManager = new ThreadSafeClientConnManager(
                httpParams, localSchemeRegistry);
        httpClient = new DefaultHttpClient(localClientConnectionManager,
                httpParams);
        // Both timeouts are 15000 ms; a connect timeout raises ConnectTimeoutException and maps to
        // TIMEOUT_ERROR, while a read timeout is a plain IOException and maps to IO_ERROR.
        httpClient.getParams().setParameter("http.connection.timeout",
                Integer.valueOf(15000));
        httpClient.getParams().setParameter("http.socket.timeout",
                Integer.valueOf(15000));
    }

    /**
     * Private constructor, because every member is used statically.
     */
    private HttpClientHelper() {
    }

    /**
     * Fire-and-forget variant that passes a null callback and discards the Future.
     */
    private static void requestAsync(String path, String httpMethod,
                                     String paramsString) {

        threadPool.submit(new RequestTask(path, httpMethod,
                paramsString, null));
    }

    /**
     * Calls request on the caller's thread with retryable set to false and catches every
     * exception, printing it only when SdkConfig.debug is set.
     */
    private static void requestSilently(String path, String httpMethod,
                                        String paramsString) {
        try {
            request(path,false, httpMethod,paramsString);
        } catch (Exception e) {
            if(SdkConfig.debug){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the pool's Future so the caller can wait on the request or cancel it.
     */
    public static Future requestAsync(String path, String httpMethod,
                                      String paramsString, ResponseCallback paramResponseCallback) {
        return threadPool.submit(new RequestTask(path, httpMethod,
                paramsString, paramResponseCallback));
    }

    /**
     * The method name is matched case-insensitively, so "post" builds a POST and any other value
     * builds a GET; a null httpMethod throws NullPointerException before any request is made.
     */
    public static HttpResult request(String path, boolean retryable,
                                     String httpMethod, String paramsString) {
        HttpRequestBase httpRequest;

        if ("POST".equals(httpMethod.toUpperCase())) {
            LogUtil.i(TAG, "POST URL===> " + baseUrl + path);
            httpRequest = new HttpPost(baseUrl + path);
            // POST sends paramsString unchanged as the raw body, and a null paramsString sends a
            // POST with no entity.
            if (paramsString != null)
                try {
                    StringEntity sEntity = new StringEntity(paramsString);
                    ((HttpPost) httpRequest).setEntity(sEntity);
                } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                }
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(baseUrl);
            stringBuilder.append(path);
            // For GET, paramsString is appended after "?" exactly as given, so it must already be
            // URL-encoded, e.g. "a=1&b=2".
            if (paramsString != null) {
                stringBuilder.append("?");
                stringBuilder.append(paramsString);
            }
            LogUtil.i(TAG, "GET URL===> " + stringBuilder.toString());
            LogUtil.writeLogToSD("GET URL===> " + stringBuilder.toString());
            httpRequest = new HttpGet(stringBuilder.toString());
        }

        HttpResult httpResult = new HttpResult();
        try {
            // Blocks the calling thread until the response arrives or a timeout fires;
            // asynchronous callers reach this line on a pool thread.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            httpResult.path = path;
            if (statusCode == 200) {
                consecutiveFailures = 0;
                httpResult.code = ResultCode.OK;
                // Reading the whole entity into a String consumes it, which lets the connection
                // manager reuse the connection.
                String resultString = EntityUtils.toString(httpResponse.getEntity());
                httpResult.body = resultString;
                httpResult.code = ResultCode.OK;
                // The JSON fields are optional, and a parse error or missing key is ignored.
                // Fields read before the failure stay set, so a body of {"err_code":0} gives
                // errorCode 0 while errorMessage and result stay "".
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    httpResult.errorCode = jsonObject.getInt("err_code");
                    httpResult.errorMessage = jsonObject.getString("err_msg");
                    httpResult.result = jsonObject.getString("result");
                } catch (Exception localException) {
                }
                LogUtil.i(TAG," request success "+resultString);
            }else {
                LogUtil.e(TAG,"request error !!!"+statusCode);
                // Abort releases the connection without reading the body, and the thrown
                // IOException is caught below, so a 404 yields IO_ERROR and adds one to
                // consecutiveFailures.
                httpRequest.abort();
                throw new  IOException(String.valueOf(statusCode));
            }
        } catch (IOException e) {
            consecutiveFailures += 1;
            if (e instanceof ConnectTimeoutException) {
                httpResult.code = ResultCode.TIMEOUT_ERROR;
            } else {
                httpResult.code = ResultCode.IO_ERROR;
            }
            if(SdkConfig.debug){
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Runtime failures from execute set OTHER_ERROR but leave consecutiveFailures
            // unchanged.
            httpResult.code = ResultCode.OTHER_ERROR;
            if(SdkConfig.debug){
                e.printStackTrace();
            }
        }
        return httpResult;
    }

    /**
     * Builds the query from the map in its iteration order, URL-encoding each value as UTF-8 after
     * String.valueOf and leaving keys as given. For example, {a=1, b="x y"} gives path?a=1&b=x+y,
     * and a null value is sent as "null". This path is not prefixed with baseUrl.
     */
    private static HttpResult requestGet(String path,
                                         Map<String, Object> paramsMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(path);

        if ((paramsMap != null) && (paramsMap.size() > 0)) {
            stringBuilder.append("?");
            Iterator iterator = paramsMap.keySet().iterator();
            int j = paramsMap.size();
            int i = 0;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                stringBuilder.append(key);
                stringBuilder.append(PARAM_KV_SEPARATOR);

                try {
                    stringBuilder.append(URLEncoder.encode(String.valueOf(paramsMap.get(key)),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    //Do Nothing
                }
                // The counter puts "&" only between pairs, never after the last one.
                if (i < j - 1)
                    stringBuilder.append(PARAM_SEPARATOR);
                i++;
            }
        }

        LogUtil.i(TAG, "GET URL===> " + stringBuilder.toString());
        LogUtil.writeLogToSD("GET URL===> " + stringBuilder.toString());
        HttpGet localHttpGet = new HttpGet(stringBuilder.toString());
        HttpResult httpResult = new HttpResult();

        try {
            HttpResponse httpResponse = httpClient.execute(localHttpGet);
            int i = httpResponse.getStatusLine().getStatusCode();

            httpResult.path = path;
            // A non-200 status here is only logged: code and body stay null and
            // consecutiveFailures is unchanged, and the IOException branch below does not touch
            // the counter either.
            if (i == 200) {
                consecutiveFailures = 0;
                httpResult.code = ResultCode.OK;
                String str2 = EntityUtils.toString(httpResponse.getEntity());
                httpResult.body = str2;
                httpResult.code = ResultCode.OK;
                LogUtil.i(TAG," request success "+str2);
            } else {
                LogUtil.e(TAG,"request error !!!"+i);
            }
        } catch (IOException e) {
            if (e instanceof ConnectTimeoutException) {
                httpResult.code = ResultCode.TIMEOUT_ERROR;
            } else {
                httpResult.code = ResultCode.IO_ERROR;
            }
            if(SdkConfig.debug){
                e.printStackTrace();
            }
        } catch (Exception e) {
            httpResult.code = ResultCode.OTHER_ERROR;
            if(SdkConfig.debug){
                e.printStackTrace();
            }
        }
        return httpResult;
    }

    /**
     * Replaces any listener set before; passing null clears it.
     */
    private static void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    /**
     * The defaults of -1 and "" remain when a 200 body has no such JSON fields, and code stays
     * null only after requestGet receives a non-200 status.
     */
    public static final class HttpResult {
        public HttpClientHelper.ResultCode code;
        public String body;
        public String path;
        public String result = "";
        public int errorCode = -1;
        public String errorMessage = "";
    }

    public interface RetryListener {
        public void onRetry();
    }

    public interface ResponseCallback {
        public void onResult(boolean paramBoolean);
    }

    /**
     * Outcome categories: OK only for status 200, TIMEOUT_ERROR for connect timeouts, IO_ERROR for
     * other IOExceptions and OTHER_ERROR for anything else.
     */
    public enum ResultCode {

        /**
         * 返回 200， 数据正确
         */
        OK,
        /**
         * 请求超时
         */
        TIMEOUT_ERROR,
        /**
         * 请求异常, 参见{@link IOException}
         */
        IO_ERROR,
        /**
         * 其它错误, 如 参见{@link Exception}
         */
        OTHER_ERROR;

        /**
         * Returns the enum constant of this type with the specified name. The
         * string must match exactly an identifier used to declare an enum
         * constant in this type. (Extraneous whitespace characters are not
         * permitted.)
         *
         */
        private static HttpClientHelper.ResultCode fromName(String name) {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null.
            return Enum.valueOf(ResultCode.class, name);
        }

        /**
         * 返回 该类型所有值的包含列表
         *
         */
        private static HttpClientHelper.ResultCode[] allValues() {
            // Returns a fresh array in declaration order (OK, TIMEOUT_ERROR, IO_ERROR,
            // OTHER_ERROR), so callers can change it without affecting the enum.
            return values().clone();
        }
    }
}
