package com.s1.lib.utils;

final class LogWriteTask implements Runnable {
    final String content;

    LogWriteTask(String content) {
        this.content = content;
    }

    public final void run() {
        LogUtil.wirte(content);
    }
}
