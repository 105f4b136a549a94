package com.zenvidex.library.nuuid.helper;

public class UuidTextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
