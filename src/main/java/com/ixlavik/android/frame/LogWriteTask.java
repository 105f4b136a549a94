package com.ixlavik.android.frame;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.utils.LogUtil;

/**
 * 调试时记下支付SDK的启动信息
 */
final class LogWriteTask {

    private LogWriteTask() {
    }

    static void start() {
        LogUtil.writeLogToSD("payment started, sdk=" + IxlavikCache.get().getSdkVersion()
                + ", channel=" + IxlavikCache.get().getChannelId()
                + ", p_list=" + IxlavikCache.get().get(MethodsSyncer.SUPPORTED_FLAGS_KEY));
    }
}
