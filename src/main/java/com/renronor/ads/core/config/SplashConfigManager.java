/*
 * Splash-ad configuration holder that keeps only the ad data and the server info. The block, app
 * and global setters discard their input, and the matching getters return null, so callers must
 * handle null for those.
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
 * 开屏配置管理类
 */
public class SplashConfigManager extends ConfigProcessor {
    private static final String TAG = "MobgiAds_SplashConfigManager";
    /**
     * Public as well as returned by getAdData, so code can assign it directly and skip the null
     * check in setAdData.
     */
    public AdData adData;
    //serverInfo
    private ServerInfo mServerInfo;

    @Override
    public void setAdData(AdData adData) {
        if (adData == null) return;
        this.adData = adData;
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> list) {

    }

    @Override
    public void setGlobalConfig(GlobalConfig globalConfig) {

    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        // The first non-null server info is kept; later ones are ignored.
        if (serverInfo != null && mServerInfo == null) {
            mServerInfo = serverInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> list) {

    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> list) {

    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        // Always null, since setAppBlockInfos stores nothing.
        return null;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return null;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return null;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return null;
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }
}
