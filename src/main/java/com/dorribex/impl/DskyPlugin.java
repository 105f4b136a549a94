package com.dorribex.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dorribex.game.FlowPromptChecker;
import com.sdk.lib.internal.ResourceHost;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;

import java.util.Map;

/**
 * 基础插件（"basic"）：初始化（流量提示、自动检查更新）、版本更新、计费点配置
 */
public class DskyPlugin extends Plugin implements InitializeInterface {

    private static final String TAG = "DskyPlugin";

    private static DskyPlugin instance = null;

    private ResourceHost resourceLoader;
    private UpdateChecker updateChecker;
    private ChargePointProvider chargePointProvider;

    public static DskyPlugin getInstance() {
        if (instance == null) {
            instance = new DskyPlugin();
        }
        return instance;
    }

    private DskyPlugin() {
    }

    @Override
    protected void onInitialize(Context context) {
        PreferenceStore.init(context);
        resourceLoader = new ResourceHost(context);
        resourceLoader.addResource("dorribex/basic", "string", new String[] { "values.xml" });
        resourceLoader.load();
        updateChecker = new UpdateChecker(this);
        chargePointProvider = new ChargePointProvider();
    }

    /**
     * 由 Whale 初始化时调用（PluginInvoker.invoke("basic", "initialize", ...)）。
     *
     * @param flowPrompt 为 true 时先做流量提示，玩家同意后才继续
     * @param handler    初始化完成时回调 OK，可为 null
     */
    public static void initialize(Activity activity, String appKey, String appSecret,
                                  final PluginResultHandler handler, boolean flowPrompt) {
        final DskyPlugin plugin = getInstance();
        LogUtil.d(TAG, "initialize appKey=" + appKey + ", flowPrompt=" + flowPrompt);
        if (flowPrompt) {
            new FlowPromptChecker().startCheck(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    plugin.onInitialized(handler);
                }
            });
        } else {
            plugin.onInitialized(handler);
        }
    }

    /** 初始化的最后一步：自定义更新之外自动检查更新（每天一次），然后回调 */
    void onInitialized(PluginResultHandler handler) {
        if (!updateChecker.isCustomUpdateEnabled()) {
            updateChecker.checkUpdateWithCallback(new UpdateDialog(this));
        }
        callback(handler, new PluginResult(PluginResult.Status.OK, "basic init ok"));
    }

    @Override
    public String getString(String key) {
        return resourceLoader.getString(key);
    }

    void callback(PluginResultHandler handler, PluginResult result) {
        if (handler != null) {
            handler.onHandlePluginResult(result);
        }
    }

    @Override
    public void checkUpdate(Map<String, Object> extras, PluginResultHandler handler) {
        updateChecker.checkUpdate(handler);
    }

    @Override
    public void versionUpdate(Map<String, Object> extras, PluginResultHandler handler) {
        updateChecker.forceUpdate(handler);
    }

    @Override
    public void versionUpdateCheck(Map<String, Object> extras, PluginResultHandler handler) {
        updateChecker.checkUpdateWithTip(handler);
    }

    @Override
    public void getMultiChargePointConfig(Map<String, Object> extras, PluginResultHandler handler) {
        chargePointProvider.requestChargePoints(this, extras, handler);
    }
}
