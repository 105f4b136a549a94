package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.utils.ReportHelper2;

import java.util.Map;

final class WhaleClosure10 implements Runnable {
    final Activity val$activity;
    final PayResultListener val$listener;
    final Map val$paramMap;

    WhaleClosure10(Map paramMap, PayResultListener listener, Activity activity) {
        this.val$paramMap = paramMap;
        this.val$listener = listener;
        this.val$activity = activity;
    }

    @Override
    public final void run() {
        ReportHelper2.reportPay("0", ReportHelper2.buildParams("start channlePay", String.valueOf(System.currentTimeMillis())));
        Whale.checkOrderParma(this.val$paramMap, this.val$listener);
        String productId = (String)this.val$paramMap.get("identifier");
        Whale.interuptePay(this.val$activity, productId, new ChannelPayInterruptHandler(this, productId));
    }
}
