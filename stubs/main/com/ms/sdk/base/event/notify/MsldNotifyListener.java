/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.event.notify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The host's notification bus. */
public class MsldNotifyListener {
    private static final MsldNotifyListener INSTANCE = new MsldNotifyListener();
    private final List<IMsldNotify> listeners = new CopyOnWriteArrayList<IMsldNotify>();

    public static MsldNotifyListener get() {
        return INSTANCE;
    }

    public void register(IMsldNotify listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Host side: sends a notification to every registered listener. */
    public void notify(MsldMessage message) {
        for (IMsldNotify listener : listeners) {
            listener.notify(message);
        }
    }
}
