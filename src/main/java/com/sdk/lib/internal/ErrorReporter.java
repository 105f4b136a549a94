package com.sdk.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.json.core.JsonMapper;
import com.s1.lib.utils.DeviceInfo;

import java.util.HashMap;

/**
 * 把服务器错误上报到异常日志（与 ResponseWrapper2 上报 400 错误同一地址、同样的参数）
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Context context, ServerError error) {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("channel_id", RemoteConfig.getInstance().getChannelId());
        mapParams.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
        mapParams.put("network_type", DeviceInfo.getNetworkType(context));
        mapParams.put("response", new JsonMapper().toJson(error));

        SharedPreferences preferences = context.getSharedPreferences("report_log", Context.MODE_PRIVATE);
        String reportPath = preferences.getString("report_path", "report_log/exception");
        HttpClient2.request("POST", reportPath, mapParams, 4353, null,
                new ReportLogCallback(null, preferences, reportPath));
    }
}
