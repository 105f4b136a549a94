package com.ixlavik.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * SDK 的 Application：创建子类登记的各个 Application，并把应用的生命周期转给它们
 */
public abstract class SdkApplication extends Application {

    /** 登记要托管的 Application（MultiApplication.addApplication） */
    public abstract void addApplications(MultiApplication multiApplication);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiApplication multiApplication = new MultiApplication();
        addApplications(multiApplication);
        MultiApplication.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiApplication.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MultiApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MultiApplication.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MultiApplication.onTerminate();
    }
}
