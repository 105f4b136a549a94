/*
 * Queues tracking rows and uploads them as pipe-delimited text in HTTP POST requests. The
 * synchronized four-argument requestData adds each row to a static pending list, which is drained
 * into a copy when 20 rows are reached, when the state is not "post", or on each tick of a
 * 3-second timer. Each copy goes to the five-thread pool, where _requestData gzips the body and
 * posts it. Any failure hands the payload to ODRAPI and raises a shared failure counter that, at
 * three or more, asks a registered listener to switch URLs. Heartbeat and logout data take
 * separate, direct paths.
 */
package com.calbedex.v2.utils;

import android.content.Context;
import android.util.Log;

import com.calbedex.v2.BlackList.BlackListUtil;
import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.error.LogoutDataHandler;
import com.calbedex.v2.odr.ODRAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings("ALL")
public class HttpClientRequest {
    public static final String Tag = "HttpClientRequest";

    /**
     * Runs each batch upload off the caller's thread, with at most five uploads in flight at once.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(5);
    /**
     * Counts failed uploads since the last HTTP 200. It is shared by all pool threads, reset only
     * by a successful _requestData and checked before each pooled upload.
     */
    private static int failureCount = 0;
    /**
     * Only guards the URL-switch callback. tryLock lets one pool thread run the callback while the
     * others skip it instead of waiting.
     */
    private static ReentrantLock lock = new ReentrantLock();
    private static Context context;
    /**
     * Rows added since the last batch was submitted. The five-argument requestData resets it to 0,
     * so the 20-row threshold counts again after every submission, including timer flushes.
     */
    private static int count = 0;
    /**
     * The postfix from the most recent queued call. The timer sends its whole batch to this value,
     * even if earlier rows arrived with a different postfix.
     */
    private static String url;
    final static LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    final static ArrayList<LinkedHashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Reused holder for the rows being flushed. Callers copy it into a new list before submitting,
     * because the next fillData clears it.
     */
    final static ArrayList<LinkedHashMap<String, Object>> dataListClone = new ArrayList<>();
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * True while a timer is scheduled. It keeps startTimerTask from scheduling a second task on
     * every queued row.
     */
    private static boolean taskIsStart = false;
    public enum ResponseWrapper {OK,TIMEOUT_ERROR,IO_ERROR,OTHER_ERROR}


    public static class ResponseResultObject {
        public ResponseWrapper responseState;
        /**
         * Defaults to -1. responseState stays null until a request path sets it.
         */
        public int error_code =-1;
    }

    /**
     * Builds the URL from the server URL plus eventName, unless that is null or empty. It sends
     * the gzipped rows and returns a state. On success the shared failure count is reset. On any
     * exception the payload is handed to ODRAPI, the count is raised, and the state becomes
     * TIMEOUT_ERROR, IO_ERROR or OTHER_ERROR.
     */
    private static ResponseResultObject _requestData(Context context, String eventName,
                                                     String urlPostfix, ArrayList<LinkedHashMap<String, Object>> dataArr) {
        String urlString;
        if ("".equals(eventName) || eventName == null) {
            urlString = SDKConfig.getServerUrl();
        } else {
            urlString = SDKConfig.getServerUrl() + eventName;
        }
        HttpURLConnection connection = null;
        InputStream is = null;
        // Built before the try so that both catch blocks can pass the same payload to
        // submitReport.
        String jsonStringData = HttpClientRequest.getRequestData(dataArr, "UTF-8").toString();
        if (SDKConfig.DEBUG_VERSION) Log.i("Dsv2Trackstat", (" request url " + urlString + "--" + jsonStringData));
        ResponseResultObject responseResultObject = new ResponseResultObject();
        try {
            URL url = new URL(urlString);
            if (url.getProtocol().toLowerCase().equals("https")) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(3 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Declares the gzip encoding because the body written below is the output of compress,
            // not the raw text.
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "text/plain;charset=utf-8 ");
            connection.setRequestProperty("User-agent", "Java/1.8.0_92");
            connection.setRequestProperty("Accept", "text/html, " +
                    "image/gif, image/jpeg, *; q=.2, */*; q=.2");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Pragma", "no-cache");
            connection.setRequestProperty("Connection", "keep-alive");
            LogUtil.d("Dsv2Trackstat","压缩前 字节数组长度： "+jsonStringData.getBytes().length);
            byte[] compress = HttpClientRequest.compress(jsonStringData);
            LogUtil.d("Dsv2Trackstat","压缩后 字节数组长度： "+compress.length);
            connection.setRequestProperty("Content-Length", String.valueOf(compress.length));
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(compress);
            // Reading the response code completes the request. Any code other than 200 is turned
            // into an IOException whose message is that code, so it takes the same failure path as
            // a network error.
            int responseCode = connection.getResponseCode();
            LogUtil.d("Dsv2Trackstat","getResponseCode !!!"+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                failureCount = 0;
                responseResultObject.responseState = ResponseWrapper.OK;
                is = connection.getInputStream();
                String retVal = HttpClientRequest.dealResponseResult(is);
                LogUtil.i("Dsv2Trackstat", (" request success " + retVal));
            } else {
                LogUtil.i("Dsv2Trackstat","request error !!!"+responseCode);
                throw new IOException(String.valueOf(responseCode));
            }
        } catch (IOException e) {
            HttpClientRequest.submitReport(urlString, urlPostfix, jsonStringData);
            failureCount++;
            // Only a ConnectTimeoutException counts as a timeout here. Every other IOException,
            // including the rethrown status code, becomes IO_ERROR.
            if (e instanceof ConnectTimeoutException) {
                responseResultObject.responseState = ResponseWrapper.TIMEOUT_ERROR;
            } else {
                responseResultObject.responseState = ResponseWrapper.IO_ERROR;
            }
            if (SDKConfig.DEBUG_VERSION) {
                Log.e("Dsv2Trackstat", "IO Exception 1.4.2:" + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("Dsv2Trackstat", "Exception:" + e.getMessage());
            HttpClientRequest.failureCount++;
            HttpClientRequest.submitReport(urlString, urlPostfix, jsonStringData);
            responseResultObject.responseState = ResponseWrapper.OTHER_ERROR;
            if (SDKConfig.DEBUG_VERSION) {
                e.printStackTrace();
            }
        }
        return responseResultObject;
    }

    /**
     * Returns null for null or empty input. Closing the GZIP stream writes its trailer, so
     * toByteArray must come after close or the data would be incomplete.
     */
    private static byte[] compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("utf-8"));
        gzip.close();
        return out.toByteArray();
    }

    /**
     * Reads in 1024-byte chunks until end of stream and decodes with the platform default charset.
     * If a read fails, the bytes read so far are returned.
     */
    private static String dealResponseResult(InputStream inputStream) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bos.toByteArray());
    }

    /**
     * Forwards the failed request to ODRAPI with the final flag false. The report task receives
     * the postfix first and the full URL second.
     */
    private static void submitReport(String urlString, String eventName, String reportString) {
        final String eventNamePostFix = eventName;
        final String eventSubmit = urlString;
        final String submitString = reportString;
        ODRAPI.submitReportTask(null, eventNamePostFix, eventSubmit, submitString, false);
    }

    /**
     * Submits one upload to the pool and returns its Future. The listener, if given, is called on
     * the pool thread with true only when the state is OK. Exceptions in the task are swallowed,
     * so the listener is not called for them.
     */
    public static Future<?> requestData(final Context context, final String eventName,
                                     final String urlPostfix, final ArrayList<LinkedHashMap<String, Object>> dataArr,
                                     final RequestResultListener listener) {
        count = 0;
        return pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // After three or more failures since the last success, a registered switch
                    // listener is asked to change the server before this upload is tried.
                    if (failureCount >= 3) {
                        if (switchRequestUrlListener != null && lock.tryLock()) {
                            try {
                                switchRequestUrlListener.switchRequestUrlEvent();
                            } finally {
                                lock.unlock();
                            }
                        }
                    }
                    ResponseResultObject responseResultObject = _requestData(context, eventName, urlPostfix, dataArr);
                    boolean result = responseResultObject.responseState == ResponseWrapper.OK;
                    if (listener != null)
                        listener.requestResultEvent(eventName, result, responseResultObject);
                } catch (Exception e) {
                    if (SDKConfig.DEBUG_VERSION) e.printStackTrace();
                }
            }
        });

    }

    public interface RequestResultListener {
        void requestResultEvent(String eventName, boolean result,
                                ResponseResultObject responseResultObject);
    }

    private static SwitchRequestUrlListener switchRequestUrlListener;


    /**
     * Writes one line per map, with values in insertion order joined by "|". The last "|" is
     * swapped for a newline and null values become empty. For example, {a=1, b=null} and {c=x}
     * give "1|\n" and "x\n". encodeType is not read.
     */
    public static StringBuffer getRequestData(
            ArrayList<LinkedHashMap<String, Object>> dataArr, String encodeType) {
        StringBuffer sb = new StringBuffer();
        try {
            LogUtil.d("Dsv2Trackstat","before="+dataArr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String value = "";
            for (LinkedHashMap<String, Object> data : dataArr) {

                for (Map.Entry<String, Object> ee : data.entrySet()) {
                    value = ee.getValue() == null ? "" : ee.getValue().toString();
                    sb.append(value);
                    sb.append("|");
                }
                // If the very first map is empty, the buffer is still empty and this replace
                // throws. The catch then returns whatever text has been built.
                sb.replace(sb.length() - 1, sb.length(), "\n");
            }

            LogUtil.d("Dsv2Trackstat","====" + sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    public interface SwitchRequestUrlListener {
        void switchRequestUrlEvent();
    }

    private HttpClientRequest() {
    }

    /**
     * Runs synchronously on the caller's thread. It posts heartDataJson uncompressed to the
     * heartbeat domain with a 10-second connect timeout. It neither touches the failure count nor
     * reports to ODRAPI. On any error it only logs, so responseState stays null instead of holding
     * an error value.
     */
    public static ResponseResultObject heartbeatReportRequestData(Context context, String eventName, String heartDataJson) {
        String urlString;
        urlString = SDKConfig.getHeartbeatReportDomain(context);
        HttpURLConnection connection;
        InputStream is;
        String jsonStringData = heartDataJson;
        if (SDKConfig.DEBUG_VERSION) Log.i("Dsv2Trackstat", (" request url " + urlString + "--" + jsonStringData));
        ResponseResultObject responseResultObject = new ResponseResultObject();
        try {
            URL url = new URL(urlString);
            if (url.getProtocol().toLowerCase().equals("https")) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(10 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/plain;charset=utf-8 ");
            connection.setRequestProperty("User-agent", "Java/1.8.0_92");
            connection.setRequestProperty("Accept", "application/json, text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Pragma", "no-cache");
            connection.setRequestProperty("Connection", "keep-alive");
            LogUtil.d("Dsv2Trackstat","压缩前 字节数组长度： "+jsonStringData.getBytes().length);
            byte[] compress = HttpClientRequest.strToByteArray(jsonStringData);
            LogUtil.d("Dsv2Trackstat","压缩后 字节数组长度： "+compress.length);
            connection.setRequestProperty("Content-Length", String.valueOf(compress.length));
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(compress);
            int responseCode = connection.getResponseCode();
            LogUtil.d("Dsv2Trackstat","getResponseCode !!!"+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseResultObject.responseState = ResponseWrapper.OK;
                is = connection.getInputStream();
                String retVal = HttpClientRequest.dealResponseResult(is);
                LogUtil.i("Dsv2Trackstat", (" request success " + retVal));
            } else {
                LogUtil.i("Dsv2Trackstat","request error !!!"+responseCode);
                throw new IOException(String.valueOf(responseCode));
            }
        } catch (Exception e) {
            Log.e("Dsv2Trackstat", "Exception:" + e.getMessage());
        }
        return responseResultObject;
    }

    /**
     * Uses the platform default charset. A null string yields an empty array, so the length used
     * for Content-Length is 0.
     */
    public static byte[] strToByteArray(String str) {
        if (str == null) {
            return new byte[0];
        } else {
            byte[] byteArray = str.getBytes();
            return byteArray;
        }
    }

    /**
     * Clears the LogoutDataHandler store, then formats the single row and hands it to ODRAPI with
     * the final flag true instead of posting it here.
     */
    public static void logoutrequestData(final Context context, final String eventName,
                                           final String urlPostfix, final LinkedHashMap<String, Object> data)
    {
        LogoutDataHandler.clearData();
        String urls;
        if ("".equals(eventName) || eventName == null) {
            urls = SDKConfig.getServerUrl();
        } else {
            urls = SDKConfig.getServerUrl() + eventName;
        }
        ArrayList<LinkedHashMap<String, Object>> arr = new ArrayList<LinkedHashMap<String, Object>>();
        arr.add(data);
        String jsonStringData = HttpClientRequest.getRequestData(arr, "UTF-8").toString();
        if (SDKConfig.DEBUG_VERSION) Log.i("Dsv2Trackstat", (" request url " + urls + "--" + jsonStringData));
        ODRAPI.submitReportTask(null, urlPostfix, urls, jsonStringData, true);
    }

    public static void insertLogoutDataqurest(final Context context, final String eventName,
                                              final String urlPostfix, final LinkedHashMap<String, Object> data)
    {
        LogoutDataHandler.clearData();
        LogoutDataHandler.PutData(data);
    }

    /**
     * Synchronized on the class, like the timer task, so queueing and flushing never touch the
     * lists at the same time. Blacklisted rows are dropped. When passing on a batch, urlpostfix
     * becomes the path added to the server URL and state becomes the postfix given to failure
     * reports.
     */
    public static synchronized void requestData(Context ctx, String urlpostfix,
                                   String state, LinkedHashMap<String, Object> data) {
        if (BlackListUtil.isRejected(data)) {
            Log.d("dlog", ">>>> blackList");
            return;
        }
        // Kept in static fields so the timer task can post with the last caller's context and
        // postfix.
        HttpClientRequest.context = ctx;
        if (state.equalsIgnoreCase("post")) {
            dataList.add(data);
            url = urlpostfix;
            LogUtil.d("Dsv2Trackstat", "待上传数据量 ： " + count + "条");
            // For example, with 19 rows pending, the 20th row reaches 20 and all pending rows are
            // flushed at once. Below that, the timer is started if it is not already running.
            if (++count == 20) {
                fillData();
                requestData(ctx, urlpostfix, state, new ArrayList<>(dataListClone), null);
            } else {
                try {
                    startTimerTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            dataList.add(data);
            fillData();
            requestData(ctx, urlpostfix, state, new ArrayList<>(dataListClone), null);
        }
    }

    /**
     * Moves every pending row into dataListClone and empties the pending list. Rows that arrive
     * later start a new batch.
     */
    private static void fillData() {
        dataListClone.clear();
        dataListClone.addAll(dataList);
        dataList.clear();
    }


    private static void startTimerTask() throws Exception {
        if (taskIsStart) return;
        taskIsStart = true;

        if (timer == null) {
            timer = new Timer();
        }
        // Drops any previous task before a new one is created for the timer.
        if (timerTask != null) timerTask.cancel();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Takes the same class lock as the synchronized requestData, so a row cannot be
                // added while the pending list is being drained.
                synchronized (HttpClientRequest.class) {
                if (dataList.isEmpty()) {
                    stopTimerTask();
                    return;
                }
                fillData();
                LogUtil.d("Dsv2Trackstat", "timer task run");
                requestData(context, url, "POST", new ArrayList<>(dataListClone), null);
                }
            }
        };
        // The first run has no delay and later runs follow every 3000 ms. The task stops the timer
        // on the first tick that finds no pending rows.
        timer.schedule(timerTask, 0, 3000);
        LogUtil.d("Dsv2Trackstat", "call startTimerTask()");
    }

    private static void stopTimerTask() {
        if (!taskIsStart || timer == null) return;
        taskIsStart = false;
        // A cancelled Timer cannot schedule again, so the field is nulled and the next
        // startTimerTask creates a new Timer.
        timer.cancel();
        timer = null;
        timerTask = null;
        LogUtil.d("Dsv2Trackstat", "call stopTimerTask()");
    }


}
