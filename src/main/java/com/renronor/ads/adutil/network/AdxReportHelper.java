/*
 * Builds and posts ad event reports for an AdData.AdInfo. report copies the bid, DSP, ad and
 * pricing fields into a ReportHelper.Builder with SSP type 1. It adds the used time for event 16
 * and the ready-platform list for event 05. It then calls addExtraInfo to attach the user type and
 * config id from the configuration for the ad type, and passes the builder to the ReportHelper
 * singleton's postReport. The reported values depend on what ConfigManager and AdConfigManager
 * hold at call time.
 */
package com.renronor.ads.adutil.network;

import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.parser.ServerInfo;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.config.AdConfigManager;
import com.renronor.ads.core.config.ConfigManager;
import com.renronor.ads.core.config.InterstitialConfigManager;
import com.renronor.ads.core.config.NativeConfigManager;
import com.renronor.ads.core.config.VideoConfigManager;

public class AdxReportHelper {

    /**
     * Copies userType and configId from the server info for the ad type into the builder and
     * returns that same builder. Types 1 and 4 read ConfigManager's RealConfig, while types 2 and
     * 5 read AdConfigManager processors. Other types, or a missing config or server info, return
     * the builder unchanged.
     */
    public static ReportHelper.Builder addExtraInfo(int adType, ReportHelper.Builder builder) {

        String configId;
        int userType;

        switch (adType) {

            case 1:
                AggregationConfigParser.RealConfig realConfig = ConfigManager.get().getConfig(1);
                if (realConfig == null || realConfig.serverInfo == null) {
                    return builder;
                }
                userType = realConfig.serverInfo.userType;
                configId = realConfig.serverInfo.configId;
                builder.setUserType(userType);
                builder.setConfigId(configId);
                break;

            case 2:
                // The cast requires the processor registered for type 2 to be an
                // InterstitialConfigManager; any other class throws ClassCastException.
                InterstitialConfigManager cfgCtrl = (InterstitialConfigManager) AdConfigManager.getInstance().getConfigProcessor(2, null);
                if (cfgCtrl == null) {
                    return builder;
                }

                ServerInfo serverInfo = cfgCtrl.getServerInfo();
                if (serverInfo == null) {
                    return builder;
                }

                userType = serverInfo.getUserType();
                configId = serverInfo.getConfigId();
                builder.setUserType(userType);
                builder.setConfigId(configId);
                break;

            case 4:
                AggregationConfigParser.RealConfig spConfig = ConfigManager.get().getConfig(4);
                if (spConfig == null || spConfig.serverInfo == null) {
                    return builder;
                }
                userType = spConfig.serverInfo.userType;
                configId = spConfig.serverInfo.configId;
                builder.setUserType(userType);
                builder.setConfigId(configId);
                break;

            case 5:
                // The native processor is looked up by the builder's block id, so setBlockId must
                // run first; report sets it, and it may be null.
                NativeConfigManager cfgNative = (NativeConfigManager) AdConfigManager.getInstance().getConfigProcessor(5, builder.getBlockId());
                if (cfgNative == null) {
                    return builder;
                }

                ServerInfo nativeServerInfo = cfgNative.getServerInfo();
                if (nativeServerInfo == null) {
                    return builder;
                }
                userType = nativeServerInfo.getUserType();
                configId = nativeServerInfo.getConfigId();
                builder.setUserType(userType);
                builder.setConfigId(configId);
                break;
        }
        return builder;
    }

    /**
     * Overload with a null block id, as CompleteReceiver uses it; type 5 lookups then receive
     * null.
     */
    public static void report(AdData.AdInfo adInfo, String eventType) {
        report(adInfo, null, eventType);
    }

    public static void report(AdData.AdInfo adInfo, String blockId, String eventType) {

        String readyPlatforms = null;

        ReportHelper.Builder builder = (new ReportHelper.Builder())
                .setSspType(1)
                .setAdType(adInfo.getpAdType())
                .setBidId(adInfo.getpBidId())
                .setDspId(adInfo.getpDspId())
                .setOutBidId(adInfo.getpOutBidId())
                .setAdId(adInfo.getBasicInfo().getAdId())
                .setEventType(eventType)
                .setBlockId(blockId)
                .setPrice(adInfo.getBasicInfo().getPrice())
                .setCurrency(adInfo.getBasicInfo().getCurrency())
                .setOriginalityId(adInfo.getBasicInfo().getOriginalityId())
                .setChargeType(adInfo.getBasicInfo().getChargeType());
        // Used time is attached only for event 16.
        if ("16".equals(eventType)) {
            builder.setUserTime(adInfo.getpUsedTime());
        }

        // For event 05 the event value becomes the ready-platform string for ad types 1, 2 and 5;
        // other types or a null processor leave it unset.
        if ("05".equals(eventType)) {
            InterstitialConfigManager cfgCtrl;
            VideoConfigManager cfgVideo;
            NativeConfigManager cfgNative;
            switch (adInfo.getpAdType()) {
                case 1:
                    cfgVideo = (VideoConfigManager) AdConfigManager.getInstance().getConfigProcessor(1, null);
                    if (cfgVideo != null) {
                        readyPlatforms = cfgVideo.getReadyPlatforms();
                        builder.setEventValue(readyPlatforms);
                    }
                    break;

                case 2:
                    cfgCtrl = (InterstitialConfigManager) AdConfigManager.getInstance().getConfigProcessor(2, null);
                    if (cfgCtrl != null) {
                        // Interstitial readiness is queried per block, unlike the video and native
                        // calls.
                        readyPlatforms = cfgCtrl.getReadyPlatforms(builder.getBlockId());
                        builder.setEventValue(readyPlatforms);
                    }
                    break;

                case 5:
                    cfgNative = (NativeConfigManager) AdConfigManager.getInstance().getConfigProcessor(5, builder.getBlockId());
                    if (cfgNative != null) {
                        readyPlatforms = cfgNative.getReadyPlatforms();
                        builder.setEventValue(readyPlatforms);
                    }
                    break;
            }
        }

        ReportHelper reportHelper = ReportHelper.getInstance();
        // addExtraInfo returns the builder it was given, so this reassignment keeps the same
        // object.
        builder = addExtraInfo(adInfo.getpAdType(), builder);
        reportHelper.postReport(builder);
    }

}
