/*
 * Runnable that POSTs a byte body as JSON to a URL and reports the outcome to a
 * PluginResultHandler on the thread that runs it. On HTTP 200 the whole response body is read as
 * text, decrypted with RsaUtil.decryptByPublicKey using the scheme's public key, and parsed as
 * JSON. A code of "200" produces an OK result carrying the decrypted text, and any other code an
 * ERROR result carrying the same text. A failure to decrypt or parse produces an ERROR result with
 * a fixed "result parse error" JSON, while a connection failure or non-200 status produces an
 * ERROR result with a fixed "request error" JSON.
 */
package com.dorribex.order;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class HttpPostTask implements Runnable {

    final PollingScheme scheme;
    final String url;
    final byte data[];
    final PluginResultHandler handler;

    HttpPostTask(PollingScheme pollingscheme, String s, byte abyte0[], PluginResultHandler pluginresulthandler) {
        scheme = pollingscheme;
        url = s;
        data = abyte0;
        handler = pluginresulthandler;
    }

    public final void run() {
        try {
            URL url1 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            // Only the connect timeout is set, to 3 seconds; reading the response keeps the
            // connection's default timeout.
            urlConnection.setConnectTimeout(3000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Length is the byte count of the body, which can differ from its character count for
            // non-ASCII text.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.write(data);
            LogUtil.d("PollingScheme", url);
            LogUtil.d("PollingScheme", new String(data));
            // Waits for the server's status line; the body written above has been sent by the time
            // a code is returned.
            int resCode = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == resCode) {
                // 得到该连接对象的输入流，从中读取服务器端传来的字符串
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Each read returns how many bytes arrived and -1 at end of stream, and only that
                // many are copied, so a 1500-byte body is stored as 1024 bytes and then 476.
                byte[] b = new byte[1024];
                int i = 0;
                try {
                    while ((i = is.read(b)) != -1) {
                        baos.write(b, 0, i);
                    }
                } catch (IOException e) {
                    // A read failure partway through is only printed, and whatever bytes arrived
                    // so far still go on to decryption.
                    e.printStackTrace();
                }

                // Converted with the platform's default charset.
                String resultData = new String(baos.toByteArray());
                LogUtil.e("PollingScheme", "resultData: " + resultData);

                JSONObject errorObj = null;
                try {
                    String decryptData = RsaUtil.decryptByPublicKey(resultData, scheme.readPublicKey());
                    LogUtil.d("PollingScheme", decryptData);
                    OrderQueryResponse orderquery = new OrderQueryResponse();
                    JSONObject resultJsonobj = new JSONObject(decryptData);
                    orderquery.code = resultJsonobj.optString("code");
                    orderquery.msg = resultJsonobj.optString("msg");
                    orderquery.result = resultJsonobj.optJSONArray("result");
                    // optString returns an empty string for a missing code, so such a reply
                    // becomes an ERROR result instead of throwing.
                    if (orderquery.code.equals("200")) {
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, decryptData));
                    } else {
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, decryptData));
                    }

                } catch (Exception e1) {
                    // Reached on any exception from decryption, JSON parsing or the handler call
                    // above, and reported in the same code/msg shape the server uses.
                    errorObj = new JSONObject();
                    try {
                        errorObj.put("code", "10086");
                        errorObj.put("msg", "result parse error");
                    } catch (Exception e2) {
                    	LogUtil.ew("PollingScheme", e2);
                    }
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, errorObj.toString()));
                    LogUtil.ew("PollingScheme", e1);
                }

            } else {
                // Thrown so that a non-200 status reaches the same request-error reply as a
                // network failure.
                throw new IOException("HTTP response code " + resCode);
            }
        } catch (IOException e) {
            JSONObject errorObj = new JSONObject();
            try {
                errorObj.put("code", "10000");
                errorObj.put("msg", "request error");
            } catch (Exception e2) {
            	LogUtil.ew("PollingScheme", e2);
            }
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, errorObj.toString()));
            LogUtil.ew("PollingScheme", e);
        }

    }
}
