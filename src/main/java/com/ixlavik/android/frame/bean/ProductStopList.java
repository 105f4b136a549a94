package com.ixlavik.android.frame.bean;

import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 服务器停用的 (商品, 支付方式) 组合 (GET paymentprofile/product_stop)
 */
public final class ProductStopList {

    private static final ProductStopList instance = new ProductStopList();
    private final HashSet<String> stopped = new HashSet<String>();

    private ProductStopList() {
    }

    public static ProductStopList getInstance() {
        return instance;
    }

    public void load(Context context) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("channel_id", IxlavikCache.get().getChannelId());
                Object result = RequestExecutor.makeBlockRequest("GET", "paymentprofile/product_stop", params,
                        0x100100, null);
                if (result instanceof String) {
                    try {
                        JSONArray list = new JSONObject((String) result).getJSONArray("result");
                        HashSet<String> loaded = new HashSet<String>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject stop = list.getJSONObject(i);
                            loaded.add(key(stop.getString("identifier"), Long.parseLong(stop.getString("flag").substring(2), 16)));
                        }
                        synchronized (stopped) {
                            stopped.clear();
                            stopped.addAll(loaded);
                        }
                    } catch (Exception e) {
                        // 保留原有列表
                    }
                }
            }
        });
    }

    public boolean isStopped(String identifier, long flag) {
        synchronized (stopped) {
            return stopped.contains(key(identifier, flag));
        }
    }

    private static String key(String identifier, long flag) {
        return identifier + "|" + flag;
    }
}
