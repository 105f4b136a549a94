package com.ixlavik.single.pack;

import com.dorribex.jo.api.PaymentInterface2;

class PayApplicationCreateTask implements Runnable {
    final WhaleClosure20 this$0;
    final PaymentInterface2 val$payment;

    PayApplicationCreateTask(WhaleClosure20 outer, PaymentInterface2 payment) {
        this.this$0 = outer;
        this.val$payment = payment;
    }

    @Override
    public void run() {
        this.val$payment.onApplicationCreate(this.this$0.val$application);
    }
}
