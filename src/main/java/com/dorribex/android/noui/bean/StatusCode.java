/*
 * Collects numeric status codes as static int fields, each holding the number in its own name; for
 * example CODE_1010 is 1010.
 */
package com.dorribex.android.noui.bean;

public final class StatusCode {
    public static int CODE_1010 = 1010;
    public static int CODE_1011 = 1011;
    public static int CODE_1012 = 1012;
    public static int CODE_1013 = 1013;
    public static int CODE_1014 = 1014;
    public static int CODE_1020 = 1020;
    public static int CODE_1021 = 1021;
    public static int CODE_1023 = 1023;
    public static int CODE_1030 = 1030;
    public static int CODE_1040 = 1040;
}
