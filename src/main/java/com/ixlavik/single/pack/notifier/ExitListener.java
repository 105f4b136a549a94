package com.ixlavik.single.pack.notifier;

/**
 * 渠道退出框回调
 */
public interface ExitListener {
    void onConfirmed();

    void onCanceled();
}
