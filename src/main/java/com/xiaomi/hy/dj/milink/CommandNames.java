package com.xiaomi.hy.dj.milink;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MiLink 命令：按接口名或请求地址的路径查找
 */
public class CommandNames {

    private static final Map<String, String> commands = new HashMap<String, String>();

    static {
        commands.put("fpassport/loginGuestV2", "gamesdk.account.loginguestv2");
        commands.put("anonymousLogin", "gamesdk.account.anonymouslogin");
        commands.put("anonymousLoginV2", "gamesdk.account.anonymousloginv2");
    }

    /** 接口名或地址对应的命令，没有时为 null */
    public static String getCommand(String urlOrKey) {
        String command = commands.get(urlOrKey);
        if (command == null && !TextUtils.isEmpty(urlOrKey)) {
            String path = Uri.parse(urlOrKey).getPath();
            command = path == null ? null : commands.get(path.replaceFirst("^/+", ""));
        }
        return command;
    }

    /** 地址对应的命令，没有时为空串 */
    public static String resolveCommand(String url) {
        String command = getCommand(url);
        return command == null ? "" : command;
    }
}
