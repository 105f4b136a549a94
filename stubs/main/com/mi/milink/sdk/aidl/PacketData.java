package com.mi.milink.sdk.aidl;

/**
 * STAND-IN for the MiLink SDK's packet (Xiaomi's long-connection service, not served): a command and its bytes.
 */
public class PacketData {
    private String command;
    private byte[] data;
    private boolean needCached;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setNeedCached(boolean needCached) {
        this.needCached = needCached;
    }
}
