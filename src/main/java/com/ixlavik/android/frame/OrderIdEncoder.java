package com.ixlavik.android.frame;

import com.ixlavik.lib.utils.FileUtil2;

/**
 * 客户端生成的订单号: 把 "用户_游戏_渠道_商品_时间" 打散成定长的摘要
 */
public final class OrderIdEncoder {

    private OrderIdEncoder() {
    }

    public static String encode(String orderId) {
        return FileUtil2.encode(orderId);
    }
}
