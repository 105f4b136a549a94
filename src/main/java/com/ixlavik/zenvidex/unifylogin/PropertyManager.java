package com.ixlavik.zenvidex.unifylogin;

/**
 * 统一登录的可设置属性
 */
public class PropertyManager {

    private static PropertyManager instance;

    /**
     * 隐藏第三方登录按钮：10000 全部显示，10001 全部隐藏，10002 隐藏微信，10003 隐藏QQ
     */
    public int hideType = 10000;

    private PropertyManager() {
    }

    public static synchronized PropertyManager getInstance() {
        if (instance == null) {
            instance = new PropertyManager();
        }
        return instance;
    }
}
