package com.ixlavik.single.pack;

import com.dorribex.jo.api.PaymentInterface2;

class PayApplicationCreateTask implements Runnable {
    final ApplicationCreateTask appCreateTask;
    final PaymentInterface2 payment;

    PayApplicationCreateTask(ApplicationCreateTask outer, PaymentInterface2 payment) {
        this.appCreateTask = outer;
        this.payment = payment;
    }

    @Override
    public void run() {
        this.payment.onApplicationCreate(this.appCreateTask.application);
    }
}
