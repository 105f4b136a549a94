/*
 * Integer result codes for the share callback, each a public constant whose value is the same
 * number as the digits in its name.
 */
package com.xiaomi.hy.mishare.constants;

/**
 * Result codes for share callback.
 */
public class ResultCodes {

    public static final int CODE_20001 = 20001;

    public static final int CODE_20002 = 20002;

    public static final int CODE_20003 = 20003;

    public static final int CODE_20004 = 20004;

    public static final int CODE_20005 = 20005;

    public static final int CODE_20006 = 20006;

    public static final int CODE_20007 = 20007;

    /**
     * The sequence skips 20008, 20009 and 20011, so none of those values is defined here.
     */
    public static final int CODE_20010 = 20010;

    public static final int CODE_20012 = 20012;

    public static final int CODE_20013 = 20013;

    public static final int CODE_20014 = 20014;

    public static final int CODE_20015 = 20015;

    public static final int CODE_20016 = 20016;
}
