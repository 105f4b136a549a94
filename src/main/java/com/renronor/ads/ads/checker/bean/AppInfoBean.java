/*
 * Holds display values about the host app (config id, name, SDK version, package, channel and
 * environment) as strings that start as placeholders and are replaced through setters that return
 * the same instance, so calls can be chained.
 */
package com.renronor.ads.ads.checker.bean;

import android.widget.TextView;

public class AppInfoBean {


    /**
     * Unlike the five fields below, this does not default to "NULL"; it keeps its own placeholder
     * until setConfigId runs.
     */
    private String configId = "尚未拿到";
    private String appName = "NULL";
    private String sdkVersion = "NULL";
    private String packageName = "NULL";
    private String channelId = "NULL";
    private String environment = "NULL";

    /**
     * No method in this class assigns this field, so getTextView returns null for every instance.
     */
    private TextView textView;

    public String getAppName() {
        return appName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Each setter stores its argument as given, null included, and returns this, e.g. new
     * AppInfoBean().setAppName(a).setSdkVersion(v).
     */
    public AppInfoBean setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppInfoBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public AppInfoBean setConfigId(String configId) {
        this.configId = configId;
        return this;
    }

    public AppInfoBean setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public AppInfoBean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AppInfoBean setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }
}
