package com.ixlavik.zenvidex.unifylogin.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上次登录时间的显示文字
 */
public class DateFomatTools {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * @param time 登录时间（Unix 秒或毫秒）
     */
    public static String getStringByTime(long time) {
        long millis = time < 100000000000L ? time * 1000L : time;
        long passed = System.currentTimeMillis() - millis;
        if (passed < MINUTE) {
            return "刚刚登录";
        } else if (passed < HOUR) {
            return (passed / MINUTE) + "分钟前登录";
        } else if (passed < DAY) {
            return (passed / HOUR) + "小时前登录";
        } else if (passed < 30 * DAY) {
            return (passed / DAY) + "天前登录";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis)) + "登录";
    }
}
