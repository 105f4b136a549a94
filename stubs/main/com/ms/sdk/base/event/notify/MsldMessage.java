/*
 * STAND-IN for the MS SDK host (an ARouter-style plugin host, com.ms.sdk.base.*), which is not part of this tree
 * and not served by a registry: only what the project calls, plus the host entry that loads the route tables.
 */
package com.ms.sdk.base.event.notify;

/** A host notification: code 4097 core data ready, 4098 logged in, 1 account switched. */
public class MsldMessage {
    public int code;

    public MsldMessage(int code) {
        this.code = code;
    }
}
