/*
 * Abstract base for objects that hold parsed ad configuration: ad data, server info, global config
 * and three lists of app and third-party block or app entries. Subclasses take the lists through
 * the setters but return them from the getters as String-keyed maps, so each subclass decides how
 * entries are keyed.
 */
package com.renronor.ads.core.config;

import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.parser.AppBlockInfo;
import com.renronor.ads.adutil.parser.GlobalConfig;
import com.renronor.ads.adutil.parser.ServerInfo;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;

import java.util.List;
import java.util.Map;

/**
 *  配置信息解析的基类
 */
public abstract class ConfigProcessor {


    public ConfigProcessor() {

    }

    public abstract void setAdData(AdData adData);

    public abstract void setServerInfo(ServerInfo serverInfo);

    /**
     * Takes a list, while getAppBlockInfo returns a map, so an implementation must build the keyed
     * form itself.
     */
    public abstract void setAppBlockInfos(List<AppBlockInfo> appBlockInfos);

    public abstract void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos);

    public abstract void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos);

    public abstract void setGlobalConfig(GlobalConfig globalConfig);

    public abstract AdData getAdData();

    public abstract ServerInfo getServerInfo();

    public abstract Map<String, AppBlockInfo> getAppBlockInfo();

    public abstract Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos();

    public abstract Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo();

    public abstract GlobalConfig getGlobalConfig();

}
