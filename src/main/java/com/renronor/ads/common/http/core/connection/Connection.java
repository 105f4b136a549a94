package com.renronor.ads.common.http.core.connection;

import com.renronor.ads.common.http.builder.Request;
import com.renronor.ads.common.http.core.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 基于HttpURLConnection发送一个请求
 */
public class Connection {

    public enum Method {
        GET, POST
    }

    private static final int TIMEOUT = 15000;

    public static Response open(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(request.getMethod().name());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // Base64 of the SDK ends with a line break, which a header value cannot hold
            conn.setRequestProperty(header.getKey(), header.getValue().trim());
        }
        if (request.getMethod() == Method.POST && request.getContent() != null) {
            byte[] body = request.getContent().intoString().getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.getContent().getContentType());
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        conn.getResponseCode();
        return new Response(conn);
    }
}
