package com.ixlavik.android.frame.ui;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.android.notice.NoticeDialog;

import java.util.HashMap;

/**
 * 支付界面的消息: 显示公告
 */
final class UiHandler extends Handler {

    final IxlavikActivity activity;

    UiHandler(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && !activity.isFinishing()) {
            HashMap<String, String> notice = (HashMap<String, String>) msg.obj;
            activity.noticeDialog = new NoticeDialog(activity, notice.get("title"), notice.get("content"));
            activity.noticeDialog.show();
        }
    }
}
