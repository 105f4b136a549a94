package com.xiaomi.hy.dj.milink;

import com.mi.milink.sdk.client.IEventListener;
import com.xiaomi.hy.dj.log.Logger;

/**
 * MiLink 事件
 */
final class MiLinkEventListener implements IEventListener {

    final MiLinkManager manager;

    MiLinkEventListener(MiLinkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEventInvalidPacket(String command, int code) {
        Logger.warn("MiDJSdk.MiLinkManager", command + " refused: " + code);
    }
}
