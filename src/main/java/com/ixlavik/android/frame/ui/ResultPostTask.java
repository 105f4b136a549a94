package com.ixlavik.android.frame.ui;

/**
 * 直接支付 (show_type 4) 未完成时稍后关闭支付界面
 */
final class ResultPostTask implements Runnable {

    final IxlavikActivity activity;

    ResultPostTask(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
