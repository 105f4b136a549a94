package com.renronor.ads.common.http.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 请求的应答
 */
public class Response {

    private final HttpURLConnection connection;
    private final int code;
    private String body;

    public Response(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.code = connection.getResponseCode();
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getHeaderFields();
    }

    public long getContentLength() {
        return connection.getContentLength();
    }

    public InputStream toStream() {
        try {
            return code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        } catch (IOException e) {
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    /**
     * 应答内容（UTF-8文本），读完后关闭连接
     */
    public String getBody() {
        if (body == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = toStream()) {
                byte[] buf = new byte[4096];
                int n;
                while (in != null && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                body = out.toString("UTF-8");
            } catch (IOException e) {
                body = "";
            } finally {
                close();
            }
        }
        return body;
    }

    public void close() {
        connection.disconnect();
    }
}
