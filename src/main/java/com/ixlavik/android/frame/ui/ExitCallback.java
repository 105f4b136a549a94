package com.ixlavik.android.frame.ui;

/**
 * 退出确认框的回调
 */
public interface ExitCallback {
    void onConfirm();

    void onCancel();
}
