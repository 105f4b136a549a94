package com.xiaomi.gamecenter.sdk.utils;

import java.util.UUID;

/**
 * STAND-IN for the Xiaomi game-center SDK's visitor id (not served): one random id for the process.
 */
public class VisitorID {
    private static final VisitorID INSTANCE = new VisitorID();
    private String id;

    public static VisitorID getInstance() {
        return INSTANCE;
    }

    public synchronized String getID(boolean create) {
        if (id == null && create) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }
}
