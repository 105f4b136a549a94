/*
 * Flat per-supplier block entry built after the priority and polling lists are resolved, so a
 * caller reads one record and does not have to re-check priority. A polling entry carries a rate
 * and index -1; a priority entry carries an index and rate 0. The unique id is built at
 * construction and rebuilt when the app key is set, so setAppKey must run before uniqueId is read.
 */
package com.renronor.ads.core.config;

import com.renronor.ads.platform.core.PlatformGroupName;
import com.renronor.ads.platform.core.Utils;

/**
 * 角色--分权流完毕后的版位信息
 * 目的--就是以平铺好的数据结构存储，使用时就不用再判断分权
 */
public class SupplierBlockInfo{
    //实际厂商名称
    private String realSupplierName;
    //厂商名称
    private String supplierName;
    //展示数
    private int showLimit;
    //app key
    private String appKey;
    //app secret
    private String appSecret;
    //版位id
    private String blockId;
    //唯一id
    private String uniqueId;
    //轮询ads版本
    private int adsVersion;
    //权重
    private float rate;
    //是否分权
    private boolean isPrior;
    //分权排序--轮询规则为-1
    private int index = -1;
    //超时时间
    private int timeoutLoading;
    //第三方自定义参数
    private String extras;

    //轮询构造函数
    SupplierBlockInfo(String platformId ,String blockId, int showLimit , float rate ,String extras) {
        // Polling constructor: a float fourth argument selects it, so a rate must be passed as a
        // float such as 0.5f, because an int argument resolves to the priority constructor.
        PlatformGroupName platformGroupName = new PlatformGroupName(platformId);
        this.supplierName = platformId;
        this.realSupplierName =  platformGroupName.getPlatformName();
        this.blockId = blockId;
        this.rate = rate;
        this.showLimit = showLimit;
        this.extras = extras;
        this.isPrior = false;
        // appKey is not set yet, so this id is built with a null key and the raw platform id;
        // setAppKey replaces it.
        this.uniqueId = Utils.generateUniquePlatformId(platformId , this.appKey , this.blockId );
    }
    //分权构造函数
    SupplierBlockInfo(String platformId ,String blockId, int showLimit , int priorIndex ,String extras) {
        PlatformGroupName platformGroupName = new PlatformGroupName(platformId);
        this.supplierName = platformId;
        this.realSupplierName =  platformGroupName.getPlatformName();
        this.blockId = blockId;
        this.showLimit = showLimit;
        // index keeps the priority order, and rate stays at its default 0 for priority entries.
        this.index = priorIndex;
        this.extras = extras;
        this.isPrior = true;
        this.uniqueId = Utils.generateUniquePlatformId(platformId , this.appKey  , this.blockId );
    }

    void setAppKey(String appKey) {
        // uniqueId is rebuilt from realSupplierName, not the raw platform id the constructors use,
        // so the id changes once the key is set.
        this.appKey = appKey;
        //拼接平台id
        this.uniqueId = Utils.generateUniquePlatformId(this.realSupplierName, appKey, blockId);
    }
    void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
    void setAdsVersion(int mAdsVersion) {
        this.adsVersion = mAdsVersion;
    }
    public int getIndex() {
        return index;
    }
    public int getAdsVersion() {
        return adsVersion;
    }
    public int getShowLimit() {
        return showLimit;
    }
    public float getRate() {
        return rate;
    }
    public String getRealSupplierName() {
        return realSupplierName;
    }
    public String getSupplierName() {
        return supplierName;
    }
    public String getUniqueId() {
        return uniqueId;
    }
    public boolean isPrior() {
        return isPrior;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getAppSecret() {
        return appSecret;
    }
    public String getBlockId() {
        return blockId;
    }
    public String getExtras() {
        return extras;
    }
}
