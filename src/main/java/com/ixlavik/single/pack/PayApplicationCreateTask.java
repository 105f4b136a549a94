package com.ixlavik.single.pack;

import com.dorribex.jo.api.PaymentInterface2;

class PayApplicationCreateTask implements Runnable {
    final WhaleClosure20 appCreateTask;
    final PaymentInterface2 payment;

    PayApplicationCreateTask(WhaleClosure20 outer, PaymentInterface2 payment) {
        this.appCreateTask = outer;
        this.payment = payment;
    }

    @Override
    public void run() {
        this.payment.onApplicationCreate(this.appCreateTask.val$application);
    }
}
