package com.renronor.ads.core.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聚合配置（adx/v2/intergration 的应答）解析，解析结果可序列化缓存
 */
public class AggregationConfigParser {

    public int ret = -1;
    public String msg;
    public RealConfig data;

    /**
     * @return 解析结果；JSON格式错误时为null
     */
    public static AggregationConfigParser decode(String body) {
        try {
            JSONObject root = new JSONObject(body);
            AggregationConfigParser parser = new AggregationConfigParser();
            parser.ret = root.optInt("ret", -1);
            parser.msg = root.optString("msg");
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                parser.data = RealConfig.decode(data);
            }
            return parser;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static String optString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key, null);
    }

    public static class RealConfig implements Serializable {
        public GlobalConfig globalConfig;
        public List<AppBlockInfo> appBlockIdList;
        public List<AppBlockConfig> thirdBlockList;
        public List<ThirdPartyAppInfo> thirdPartyAppInfo;
        public ServerInfo serverInfo;

        static RealConfig decode(JSONObject data) {
            RealConfig config = new RealConfig();
            JSONObject global = data.optJSONObject("globalConfig");
            if (global != null) {
                config.globalConfig = GlobalConfig.decode(global);
            }
            JSONObject server = data.optJSONObject("serverInfo");
            if (server != null) {
                config.serverInfo = ServerInfo.decode(server);
            }
            JSONArray array = data.optJSONArray("appBlockIdList");
            if (array != null) {
                config.appBlockIdList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) config.appBlockIdList.add(AppBlockInfo.decode(item));
                }
            }
            array = data.optJSONArray("thirdBlockList");
            if (array != null) {
                config.thirdBlockList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) config.thirdBlockList.add(AppBlockConfig.decode(item));
                }
            }
            array = data.optJSONArray("thirdPartyAppInfo");
            if (array != null) {
                config.thirdPartyAppInfo = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) config.thirdPartyAppInfo.add(ThirdPartyAppInfo.decode(item));
                }
            }
            return config;
        }

        @Override
        public String toString() {
            return "RealConfig{globalConfig=" + globalConfig + ", appBlockIdList=" + appBlockIdList
                    + ", thirdBlockList=" + thirdBlockList + ", thirdPartyAppInfo=" + thirdPartyAppInfo
                    + ", serverInfo=" + serverInfo + "}";
        }
    }

    public static class GlobalConfig implements Serializable {
        public String appKey;
        // 1 任意网络，0 仅wifi
        public int supportNetworkType;
        public long lifeCycle;
        public long timeStamp;
        public long interval;
        // 本地属性：配置的获取时间
        public long lastModifiedTime = -1;
        public long viewDelay;
        public boolean isShowView;
        public boolean isUseTemplate;
        public int templateShowTime;
        public String templateUrl;
        public String icon;
        public String appName;
        public String appDesc;

        static GlobalConfig decode(JSONObject object) {
            GlobalConfig config = new GlobalConfig();
            config.appKey = optString(object, "appKey");
            config.supportNetworkType = object.optInt("supportNetworkType", 1);
            config.lifeCycle = object.optLong("lifeCycle");
            config.timeStamp = object.optLong("timeStamp");
            config.interval = object.optLong("interval");
            config.viewDelay = object.optLong("viewDelay");
            config.isShowView = object.optBoolean("isShowView");
            config.isUseTemplate = object.optBoolean("isUseTemplate");
            config.templateShowTime = object.optInt("templateShowTime");
            config.templateUrl = optString(object, "templateUrl");
            config.icon = optString(object, "icon");
            config.appName = optString(object, "appName");
            config.appDesc = optString(object, "appDesc");
            return config;
        }

        @Override
        public String toString() {
            return "GlobalConfig{supportNetworkType=" + supportNetworkType + ", lifeCycle=" + lifeCycle
                    + ", templateUrl='" + templateUrl + "'}";
        }
    }

    public static class ServerInfo implements Serializable {
        public int userType;
        public String bidId;
        public String configId;
        public String packageName;

        static ServerInfo decode(JSONObject object) {
            ServerInfo info = new ServerInfo();
            info.userType = object.optInt("userType");
            info.bidId = optString(object, "bidId");
            info.configId = optString(object, "configId");
            info.packageName = optString(object, "packageName");
            return info;
        }

        @Override
        public String toString() {
            return "ServerInfo{userType=" + userType + ", bidId='" + bidId + "', configId='" + configId + "'}";
        }
    }

    public static class AppBlockInfo implements Serializable {
        public String ourBlockId;
        // 每日展示上限，"0"为不限
        public String showLimit;
        public int showLimitNumber;
        public double rate;

        static AppBlockInfo decode(JSONObject object) {
            AppBlockInfo info = new AppBlockInfo();
            info.ourBlockId = optString(object, "ourBlockId");
            info.showLimit = optString(object, "showLimit");
            try {
                info.showLimitNumber = info.showLimit == null || info.showLimit.isEmpty() ? 0 : Integer.parseInt(info.showLimit.trim());
            } catch (NumberFormatException e) {
                info.showLimitNumber = 0;
            }
            info.rate = object.optDouble("rate", 0);
            return info;
        }

        @Override
        public String toString() {
            return "AppBlockInfo{ourBlockId='" + ourBlockId + "', showLimit='" + showLimit + "', rate=" + rate + "}";
        }
    }

    public static class AppBlockConfig implements Serializable {
        public String blockId;
        public String blockIdName;
        public List<BlockConfig> prioritConfig;
        public List<BlockConfig> generalConfigs;

        static AppBlockConfig decode(JSONObject object) {
            AppBlockConfig config = new AppBlockConfig();
            config.blockId = optString(object, "blockId");
            config.blockIdName = optString(object, "blockIdName");
            config.prioritConfig = decodeList(object.optJSONArray("prioritConfig"));
            config.generalConfigs = decodeList(object.optJSONArray("generalConfigs"));
            return config;
        }

        private static List<BlockConfig> decodeList(JSONArray array) {
            if (array == null) return null;
            List<BlockConfig> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) list.add(BlockConfig.decode(item));
            }
            return list;
        }

        @Override
        public String toString() {
            return "AppBlockConfig{blockId='" + blockId + "', prioritConfig=" + prioritConfig
                    + ", generalConfigs=" + generalConfigs + "}";
        }
    }

    public static class BlockConfig implements Serializable {
        public String thirdPartyName;
        public String thirdPartyBlockId;
        // 第三方自定义参数（JSON数组的文本）
        public String extraInfos;
        public String appKey;
        public String appSecret;
        public int showNumber;
        public int index;
        public int adsVersion;
        public double rate;

        static BlockConfig decode(JSONObject object) {
            BlockConfig config = new BlockConfig();
            config.thirdPartyName = optString(object, "thirdPartyName");
            config.thirdPartyBlockId = optString(object, "thirdPartyBlockId");
            Object extras = object.opt("extraInfos");
            config.extraInfos = extras == null || extras == JSONObject.NULL ? null : extras.toString();
            config.showNumber = object.optInt("showNumber");
            config.index = object.optInt("index");
            config.adsVersion = object.optInt("adsVersion");
            config.rate = object.optDouble("rate", 0);
            return config;
        }

        @Override
        public String toString() {
            return "BlockConfig{thirdPartyName='" + thirdPartyName + "', thirdPartyBlockId='" + thirdPartyBlockId
                    + "', rate=" + rate + ", index=" + index + ", showNumber=" + showNumber + "}";
        }
    }

    public static class ThirdPartyAppInfo implements Serializable {
        public String thirdPartyName;
        public String thirdPartyAppkey;
        public String thirdPartyAppsecret;

        static ThirdPartyAppInfo decode(JSONObject object) {
            ThirdPartyAppInfo info = new ThirdPartyAppInfo();
            info.thirdPartyName = optString(object, "thirdPartyName");
            info.thirdPartyAppkey = optString(object, "thirdPartyAppkey");
            info.thirdPartyAppsecret = optString(object, "thirdPartyAppsecret");
            return info;
        }

        @Override
        public String toString() {
            return "ThirdPartyAppInfo{thirdPartyName='" + thirdPartyName + "'}";
        }
    }
}
