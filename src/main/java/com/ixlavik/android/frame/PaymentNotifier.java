package com.ixlavik.android.frame;

import com.ixlavik.lib.internal.RequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 向支付服务器确认客户端已完成的支付 (POST payments/status), 未送达的留待下次
 */
public final class PaymentNotifier {

    /** 一条待确认的支付 */
    public static final class PaymentNoticeData {
        public String paymentId;
        public String status;
    }

    private static final ArrayList<PaymentNoticeData> notices = new ArrayList<PaymentNoticeData>();

    private PaymentNotifier() {
    }

    public static void addNotice(PaymentNoticeData notice) {
        synchronized (notices) {
            notices.add(notice);
        }
    }

    /** 重新发送未送达的确认 */
    public static void refresh() {
        sendNotices();
    }

    public static void sendNotices() {
        final ArrayList<PaymentNoticeData> pending;
        synchronized (notices) {
            pending = new ArrayList<PaymentNoticeData>(notices);
        }
        if (pending.isEmpty()) {
            return;
        }
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (PaymentNoticeData notice : pending) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", notice.paymentId);
                    params.put("status", notice.status);
                    Object result = RequestExecutor.makeBlockRequest("POST", "payments/status", params, 0x101101, null);
                    if (result instanceof String) {
                        synchronized (notices) {
                            notices.remove(notice);
                        }
                    }
                }
            }
        });
    }
}
