/*
 * Splits a platform name into a leading run of letters, underscores and hyphens plus an optional
 * trailing digit level. For example, "Toutiao_CY2" gives name "Toutiao_CY" with level 2, and "GDT"
 * gives level 0.
 */
package com.renronor.ads.platform.core;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将带数字后缀的平台名拆分成名称和层级，例如 platform3 拆成 platform，level 为 3；无数字后缀时 level 为 0
 */
public class PlatformGroupName {
    private int level;
    private String platformName;
    private static final String regex = "^([_\\-a-zA-Z]+)([\\d]*)$";

    public PlatformGroupName(String name) {
        // For null or empty input, the fields keep their defaults: platformName stays null and
        // level stays 0.
        if (!TextUtils.isEmpty(name)) {
            //拆分名称与数字后缀
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(name);
            int level = 0;
            // If there is no match, such as "a1b" or a name with spaces or dots, the whole input
            // is kept as the name and level stays 0.
            if (matcher.find()) {
                name = matcher.group(1);
                String number = matcher.group(2);
                if (!number.isEmpty()) {
                    // A digit run that is too long for an int, such as eleven nines, makes
                    // Integer.valueOf throw NumberFormatException out of the constructor.
                    level = Integer.valueOf(number);
                }
            }
            this.level = level;
            this.platformName = name;
        }
    }

    public PlatformGroupName(String platformName, int level) {
        this.level = level;
        this.platformName = platformName;
    }

    /** level 属性，辨别分层 */
    public int getLevel() {
        return level;
    }

    public String getPlatformName() {
        return platformName;
    }
}
