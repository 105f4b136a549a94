package com.calbedex.v2.odr.impl;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.v2.odr.bean.ReportTask;
import com.calbedex.v2.odr.internal.DSResponseHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 执行一条离线上报任务：按任务的 method、url、请求头和参数发送，2xx 为成功
 */
public class ReportRequestExcutor {

    public interface ReportResult {
        void onFailed(ReportTask report);

        void onSuccess(ReportTask report);
    }

    public static void asynReportSni(Context context, final ReportTask report, final ReportResult result) {
        Map<String, String> head = new HashMap<String, String>();
        try {
            if (!TextUtils.isEmpty(report.getRequestHead())) {
                JSONObject json = new JSONObject(report.getRequestHead());
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    head.put(key, json.optString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DSResponseHandler handler = new DSResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                result.onSuccess(report);
            }

            @Override
            public void onFailure(int statusCode, String response) {
                result.onFailed(report);
            }
        };
        DSHttpClient client = DSHttpClient.newInstance(context);
        if ("GET".equalsIgnoreCase(report.getMethod())) {
            client.get(head, report.getUrl(), report.getRequestParams(), handler);
        } else {
            client.post(head, report.getUrl(), report.getRequestParams(), handler);
        }
    }

    public static void shutdown(Context context) {
        DSHttpClient.newInstance(context).shutdown();
    }
}
