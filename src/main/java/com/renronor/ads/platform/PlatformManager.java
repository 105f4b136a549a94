/*
 * Static-only class with a private constructor; onAppCreate accepts the Application and has an
 * empty body.
 */
package com.renronor.ads.platform;

import android.app.Application;

//用于管理、注册各家广告sdk到applicaion上
public final class PlatformManager {
    private PlatformManager() {
    }

    public static void onAppCreate(Application application) {
    }
}
