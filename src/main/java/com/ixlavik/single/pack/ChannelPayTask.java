package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.utils.ReportHelper2;

import java.util.Map;

final class ChannelPayTask implements Runnable {
    final Activity activity;
    final PayResultListener listener;
    final Map paramMap;

    ChannelPayTask(Map paramMap, PayResultListener listener, Activity activity) {
        this.paramMap = paramMap;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ReportHelper2.reportPay("0", ReportHelper2.buildParams("start channlePay", String.valueOf(System.currentTimeMillis())));
        Whale.checkOrderParma(this.paramMap, this.listener);
        String productId = (String)this.paramMap.get("identifier");
        Whale.interuptePay(this.activity, productId, new ChannelPayInterruptHandler(this, productId));
    }
}
