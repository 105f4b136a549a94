package com.dorribex.jo.api;

import android.app.Activity;

import com.sdk.lib.internal.Marker;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * 活动
 */
public interface OperatingInterface extends PluginInterface {
    /**
     * 读数据
     *
     * @param subUrl 路径
     * @param params 参数
     * @param handler 回调
     */
    void get(String subUrl, Map<String, Object> params, PluginResultHandler handler);

    /**
     * 写数据
     *
     * @param subUrl      路径
     * @param params      参数
     * @param handler 回调
     */
    void post(String subUrl, Map<String, Object> params, PluginResultHandler handler);

    /**
     * 显示新活动中心界面
     *
     * @param activity 上下文
     * @param entry    入口标识
     * @param params   其他参数
     * @param listener 回调接口
     */
    void showActivitiesBoxView(Activity activity, String entry, Map<String, Object> params, ActivitiesBoxListener listener);

    interface ActivitiesBoxListener extends Marker {
        void onComplete(Object data);

        void onError(int error, String msg);

        void onReturnGame();
    }
}
