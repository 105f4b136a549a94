package com.s1.lib.utils;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.reflect.Method;

/**
 * 按名称反射调用插件方法、向所有插件分发生命周期、调用可能不存在的类的静态方法
 */
public final class PluginInvoker {
    private static final String TAG = "PluginInvoker";

    /** 调用指定插件的方法；插件不存在时返回 null */
    public static Object invoke(String pluginName, String method, Class<?>[] types, Object[] args) {
        PluginInterface plugin = PluginManager.getDefault(null).findPlugin(pluginName);
        if (plugin == null) {
            LogUtil.d(TAG, "plugin not found: " + pluginName);
            return null;
        }
        return plugin.invoke(method, types == null ? new Class[0] : types, args == null ? new Object[0] : args);
    }

    /** 对每个声明了该方法的插件调用一次 */
    public static void invokeAll(String method, Class<?>[] types, Object[] args) {
        for (PluginInterface plugin : PluginManager.getDefault(null).findAllPlugins(PluginInterface.class)) {
            Method m;
            try {
                m = plugin.getClass().getMethod(method, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                m.invoke(plugin, args);
            } catch (Exception e) {
                LogUtil.e(TAG, "invoke " + method + " on " + plugin.getClass().getName() + " failed: " + e);
            }
        }
    }

    /** 调用类的静态方法；类不在包内时返回 null */
    public static Object invokeClass(String className, String method, Class<?>[] types, Object[] args) {
        try {
            Method m = Class.forName(className).getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (ClassNotFoundException e) {
            LogUtil.d(TAG, "class not found: " + className);
        } catch (Exception e) {
            LogUtil.e(TAG, "invoke " + className + "." + method + " failed: " + e);
        }
        return null;
    }
}
