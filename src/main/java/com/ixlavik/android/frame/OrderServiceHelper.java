package com.ixlavik.android.frame;

import com.dorribex.order.Payment;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;

import java.util.HashMap;
import java.util.Map;

/**
 * 在支付服务器创建订单 (POST payments/create), 返回 {@link Payment}
 */
public final class OrderServiceHelper {

    /** 订单创建结果, 成功时为订单的各字段 */
    public interface CallBack {
        void onFail(String result);

        void onReady(Map<String, Object> orderInfo);
    }

    private static OrderServiceHelper instance;

    private OrderServiceHelper() {
    }

    public static synchronized OrderServiceHelper getInstance() {
        if (instance == null) {
            instance = new OrderServiceHelper();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * @param methodId      支付方式
     * @param orderType     订单类型, 2 单机商品, 8 网游充值
     * @param price         价格
     * @param params        商品与订单参数
     * @param returnDetails 与 dorribex PaymentCreator 相同, 服务器总是返回完整订单
     */
    public static void createOrder(int methodId, int orderType, float price, Map params, boolean returnDetails,
                                   RequestCallback callback) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("type", String.valueOf(orderType));
        values.put("quantity", 1);
        values.put("channel_id", IxlavikCache.get().getChannelId());
        values.put("paymethod", String.valueOf(methodId));
        values.put("price", String.valueOf(price));
        values.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        values.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
        values.put("player_id", IxlavikCache.get().get("user_id"));
        if (params != null) {
            values.putAll(params);
        }
        RequestExecutor.makeRequestInBackground("POST", "payments/create", values, 0x101101, Payment.class, callback);
    }

    public static void createOrder(int methodId, int orderType, float price, Map params, boolean returnDetails,
                                   final IxlavikActivity.ResultCallback callback) {
        createOrder(methodId, orderType, price, params, returnDetails, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(((Payment) result).toMap());
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFailure(error.err_detail);
            }
        });
    }

    public static void createOrder(int methodId, int orderType, float price, Map params, boolean returnDetails,
                                   final CallBack callback) {
        createOrder(methodId, orderType, price, params, returnDetails, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onReady(((Payment) result).toMap());
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFail(error.err_detail);
            }
        });
    }
}
