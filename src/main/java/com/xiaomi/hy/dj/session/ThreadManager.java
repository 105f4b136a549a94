package com.xiaomi.hy.dj.session;

import android.content.Context;

/**
 * 初始化时保存的应用 id
 */
final class ThreadManager {

    static String getAppId(Context context) {
        return context.getSharedPreferences("hy_dj", Context.MODE_PRIVATE).getString("appId", "");
    }
}
