package com.xiaomi.gamecenter.gamesdk.datasdk.a;

import java.util.UUID;

public class IdGenerator {
    private static final String EXTRA_INFORMATION = "ExtraInformation";

    /**
     * should not create instance of this class
     */
    private IdGenerator() {
    }
    /**
     *  生成uuid
     * @return uuid
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
