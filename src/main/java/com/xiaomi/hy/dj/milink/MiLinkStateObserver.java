package com.xiaomi.hy.dj.milink;

import com.mi.milink.sdk.client.MiLinkObserver;
import com.xiaomi.hy.dj.log.Logger;

/**
 * MiLink 连接状态：连上后标记就绪并唤醒等待的线程
 */
final class MiLinkStateObserver extends MiLinkObserver {

    final MiLinkManager manager;

    MiLinkStateObserver(MiLinkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServerStateUpdate(int oldState, int newState) {
        Logger.debug("MiDJSdk.MiLinkManager", "server state " + oldState + " -> " + newState);
        manager.ready = newState == STATE_CONNECTED;
        synchronized (manager.lock) {
            manager.lock.notifyAll();
        }
    }
}
