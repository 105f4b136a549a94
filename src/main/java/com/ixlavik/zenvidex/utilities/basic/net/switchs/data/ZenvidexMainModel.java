package com.ixlavik.zenvidex.utilities.basic.net.switchs.data;

import java.util.ArrayList;

/**
 * 切换工具配置文件的主数据：日志开关与各服务器地址
 */
public class ZenvidexMainModel {

    private boolean logSwitch;

    private ArrayList<ZenvidexServerModel> zenvidexModels;

    public boolean getLogSwitch() {
        return logSwitch;
    }

    public ArrayList<ZenvidexServerModel> getZenvidexModels() {
        return zenvidexModels;
    }

    public void setZenvidexModels(ArrayList<ZenvidexServerModel> zenvidexModels) {
        this.zenvidexModels = zenvidexModels;
    }
}
