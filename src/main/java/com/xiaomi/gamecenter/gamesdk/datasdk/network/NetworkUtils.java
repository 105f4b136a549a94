/*
 * Sends one-shot HTTP(S) requests and reduces each outcome to a status code or a Gson-parsed
 * object. Each request opens its own connection, sets fixed timeouts and Connection: close, writes
 * the body, reads the status, then disconnects in finally, so calls share no state. Any exception
 * is logged and becomes 0 or null for the caller instead of propagating. The TLS installer is the
 * one shared effect: it replaces the process-wide default HTTPS socket factory, so it must run
 * before the HTTPS connections it is meant to shape are opened.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    private NetworkUtils() {
        /**
         * 工具类不能实例化
         */
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 上报后只返回http状态码，否则为0
     */
    public static int postForStatus(String url, String json) {
        HttpsURLConnection connection = null;
        // Stays 0 when json is empty or any step throws, so 0 means no status was obtained.
        int status = 0;
        try {
            URL mUrl = new URL(url);
            // The cast only succeeds for an https URL; a plain http URL gives a connection that
            // fails the cast, lands in the catch, and the method returns 0.
            connection = (HttpsURLConnection) mUrl.openConnection();
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // The body is gzip-compressed below, so Content-Encoding must say gzip for the server
            // to inflate it; the response body itself is never read.
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Connection", "close");
            // Post 请求不能使用缓存
            connection.setUseCaches(false);
            // Both timeouts are 60000 ms (60 s), much longer than the 5 s used by the JSON post.
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            // 设置是否从HttpUrlConnection读入 默认true
            connection.setDoInput(true);

            // 设置为Post请求
            connection.setDoOutput(true);

            // With null or empty json no body is written and getResponseCode is never called, so
            // the result is 0.
            if (!TextUtils.isEmpty(json)) {
                byte[] input = json.getBytes("utf-8");
                GZIPOutputStream gzout = new GZIPOutputStream(connection.getOutputStream());
                gzout.write(input);
                gzout.flush();
                // Closing the GZIPOutputStream writes the gzip trailer and closes the connection's
                // output stream; this must happen before getResponseCode, which completes the
                // request and waits for the reply.
                gzout.close();

                status = connection.getResponseCode();
            }
        } catch (Exception e) {
            android.util.Log.w("NetworkUtils", "postWithoutResbody: ", e);
        } finally {
            if (connection != null) {
                try {
                    // The unread response stream is closed before disconnect; getInputStream
                    // throws an IOException when the status is 400 or higher, which is only
                    // printed.
                    connection.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                connection.disconnect();
            }
        }
        return status;
    }

    /**
     * Post请求
     */
    public static <T> T postForObject(String url, String json, Class<T> object) {
        HttpsURLConnection connection = null;
        InputStream is = null;
        // Stays null unless the status is exactly 200 and the body parses into the requested
        // class.
        T result = null;
        try {
            URL mUrl = new URL(url);
            connection = (HttpsURLConnection) mUrl.openConnection();
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // Identity encoding keeps the response uncompressed, so readLines can decode it as
            // plain text.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Connection", "close");
            // Post 请求不能使用缓存
            connection.setUseCaches(false);
            // 5000 ms for both connect and read; a slower server ends in the catch with a null
            // result.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            // 设置是否从HttpUrlConnection读入 默认true
            connection.setDoInput(true);

            // 设置为Post请求
            connection.setDoOutput(true);

            // Null or empty json sends nothing and returns null.
            if (!TextUtils.isEmpty(json)) {

                byte[] input = json.getBytes("utf-8");
                // Content-Length comes from the UTF-8 byte count, not the character count: the
                // 7-character {"a":1} is 7 bytes, but any multi-byte character makes the two
                // differ.
                connection.setFixedLengthStreamingMode(input.length);
                BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
                out.write(input);
                out.flush();
                out.close();

                // Any other status, including other 2xx codes, skips reading and leaves the result
                // null.
                if (connection.getResponseCode() == 200) {
                    is = connection.getInputStream();
                    String back = readLines(is);
                    Gson gson = new Gson();
                    try {
                        // Malformed JSON is swallowed and leaves the result null; Gson also
                        // returns null for an empty body.
                        result = gson.fromJson(back, object);
                    } catch (JsonSyntaxException e) {

                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w("NetworkUtils", "post: ", e);

        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }

            } catch (IOException e) {
                android.util.Log.w("NetworkUtils", "post: ", e);

            }
        }

        return result;
    }

    /**
     * 获得网络流中的数据
     */
    private static String readLines(InputStream is) {
        BufferedReader buf;
        StringBuilder sb;
        // No charset is given, so the platform default is used, which on Android is UTF-8.
        buf = new BufferedReader(new InputStreamReader(is));
        sb = new StringBuilder();
        String line;
        try {
            // readLine strips line terminators and none are added back, so a body of three lines
            // {, "a":1, } comes back as {"a":1}.
            while ((line = buf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A failure midway returns the partial text read so far.
            Log.w(TAG, "convertStreamToString: ", e);
        } finally {
            try {
                // The caller's stream is closed here, so callers cannot read it afterwards.
                is.close();
            } catch (IOException e) {
                Log.w(TAG, "convertStreamToString: ", e);
            }
        }
        return sb.toString();
    }

    /**
     * 为HttpsURLConnection设置默认的TLS SocketFactory，url参数未使用
     */
    public static void installTlsSocketFactory(String url) {
        try {
            // Below API 16 (JELLY_BEAN) the default factory is left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                SSLContext mSSLContext;
                mSSLContext = SSLContext.getInstance("TLS");
                // Null arguments make the context use the default key managers, trust managers and
                // SecureRandom.
                mSSLContext.init(null, null, null);
                TlsSocketFactory mTlsSocketFactory = new TlsSocketFactory(mSSLContext.getSocketFactory());
                // This is a static default: it applies to every HttpsURLConnection created after
                // this call, including those outside this class, while existing connections keep
                // their factory.
                HttpsURLConnection.setDefaultSSLSocketFactory(mTlsSocketFactory);
            }
        } catch (Exception e) {
            // On failure the previous default factory stays in place.
            android.util.Log.w("NetworkUtils", "init: ", e);
        }
    }

    /**
     * Get请求
     */
    public static int getStatusCode(String str) {
        HttpURLConnection connection = null;
        int statusCode = 0;
        try {
            // Casting to HttpURLConnection accepts both http and https URLs, unlike the HTTPS-only
            // posts above.
            connection = (HttpURLConnection) new URL(str).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            // Connecting may take up to 10000 ms and reading 5000 ms; a timeout or unreachable
            // host returns 0.
            connection.setConnectTimeout(10000);
            // getResponseCode sends the GET and returns the status without reading the body; it
            // gives -1 when the reply is not valid HTTP.
            statusCode = connection.getResponseCode();

        } catch (Exception e) {
            android.util.Log.w("NetworkUtils", "get: ", e);

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return statusCode;
    }

    private static String readFully(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        input.close();
        String result = output.toString();
        output.close();
        return result;
    }
}
