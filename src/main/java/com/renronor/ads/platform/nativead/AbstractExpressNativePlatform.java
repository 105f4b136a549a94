/*
 * Wraps one supplier's express native ad slot, built from a SupplierBlockInfo, and adapts it to
 * the shared platform interface. Identity, app key, block ID and names are all read from that info
 * object, falling back to empty strings or false when it is null. Subclasses supply the SDK
 * version and the real loading; loadAd here only stamps the time that isTimeout measures from.
 * Events reaching onEvent are reported with the bound media block ID, and some are re-sent to the
 * outer listener with this platform as source, so setOurBlockId should run before events arrive.
 */
package com.renronor.ads.platform.nativead;

import android.app.Activity;

import com.renronor.ads.ads.api.AdSlot;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.config.SupplierBlockInfo;
import com.renronor.ads.core.strategy.AdEvent;
import com.renronor.ads.core.strategy.AdEventListener;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpressNativePlatform<T> implements AdEventListener, IPlatform {
    /**
     * ad展示事件回调
     */
    private AdEventListener mAdEventListener;
    /**
     * Starts as an empty list, so getNativeADData is non-null unless setNativeADData stores null;
     * the list is handed out and replaced by reference, not copied.
     */
    private List<T> mNativeAdList;
    /**
     * 第三方的广告参数
     */
    private SupplierBlockInfo supplierBlockInfo;
    /**
     * 当前的状态码
     */
    private volatile int mStatusCode;
    /**
     * 上次广告加载时间
     */
    private volatile long lastLoadTime;
    /**
     * 启用优先平台配置
     */
    private volatile boolean enablePriorGenericConfig;
    /**
     * 当前媒体广告位ID
     */
    private volatile String mOurBlockId;
    /**
     * 是否绑定MobGi平台的广告位ID
     */
    private boolean isBindOurBlockId = false;
    /**
     * 初始化
     */
    public static final int STATUS_CODE_INIT = 0;
    /**
     * 正在加载
     */
    public static final int STATUS_CODE_LOADING = 1;
    /**
     * 加载完毕
     */
    public static final int STATUS_CODE_READY = 2;
    /**
     * 完成
     */
    public static final int STATUS_CODE_FINISHED = 3;
    /**
     * 错误
     */
    public static final int STATUS_CODE_ERROR = 4;
    /**
     * 超时时间
     */
    protected static final long MAX_TIMEOUT_INTERVAL = 3 * 60 * 1000;

    public AbstractExpressNativePlatform(SupplierBlockInfo supplierBlockInfo) {
        this.supplierBlockInfo = supplierBlockInfo;
        mNativeAdList = new ArrayList<>();
    }
    /**
     * 加载广告，记录加载时间
     *
     * @param activity 要显示广告的Activity；
     * @param adSlot 广告请求参数
     */
    public void loadAd(Activity activity, AdSlot adSlot) {
        // Subclasses that override this need to call it, or lastLoadTime keeps its old value and
        // isTimeout measures from an earlier load.
        lastLoadTime = System.currentTimeMillis();
    }
    /**
     * 获取AdEventListener
     *
     * @return AdEventListener
     */
    public AdEventListener getAdEventListener() {
        return mAdEventListener;
    }
    public void setAdEventListener(AdEventListener adEventListener) {
        this.mAdEventListener = adEventListener;
    }
    /**
     * 是否设置了自定义的广告源优先规则
     *
     * @return true 启用， false 关闭
     */
    public boolean isPriorGenericConfigEnable() {
        return enablePriorGenericConfig;
    }
    /**
     * 启用优先平台配置
     */
    public void setPriorGenericConfigEnable() {
        enablePriorGenericConfig = true;
    }
    /**
     * 获取广告源编号
     *
     * @return 广告源的ID
     */
    @Override
    public String getId() {
        // The IPlatform ID is the same value as getPlatformId, so it is empty when supplier info
        // is null.
        return getPlatformId();
    }
    /**
     * 是否支持广告源
     *
     * @return true 支持， false 不支持
     */
    @Override
    public boolean isSupported() {
        return true;
    }
    /**
     * 判断距上次加载的时间是否超过最大加载时间
     */
    public boolean isTimeout() {
        // Before any loadAd call lastLoadTime is 0, so the interval is the whole current epoch
        // time and this returns true. After a load the limit is 3 * 60 * 1000 = 180000 ms: a load
        // 200000 ms ago times out, one 100000 ms ago does not, and exactly 180000 ms does not.
        long currentInterval = System.currentTimeMillis() - lastLoadTime;
        return currentInterval > MAX_TIMEOUT_INTERVAL;
    }
    /**
     * 移动app在第三方平台注册的appid
     *
     * @return 第三方应用的app id
     */
    String getThirdPartyAppKey() {
        if (supplierBlockInfo == null) {
            return "";
        }
        return supplierBlockInfo.getAppKey();
    }
    /**
     * 移动app在第三方平台申请的广告位id
     *
     * @return 第三方应用的 block id
     */
    String getThirdPartyBlockId() {
        if (supplierBlockInfo == null) {
            return "";
        }
        return supplierBlockInfo.getBlockId();
    }
    public int getStatusCode() {
        return mStatusCode;
    }
    /**
     * Writes take the lock while getStatusCode reads the volatile field without it; the lock only
     * serializes concurrent setters.
     */
    protected synchronized void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }
    public SupplierBlockInfo getSupplierBlockInfo() {
        return supplierBlockInfo;
    }

    public String getRealPlatformName() {
        if (supplierBlockInfo == null) {
            return "";
        }
        return supplierBlockInfo.getRealSupplierName();
    }
    /**
     * sdk生成的唯一ID
     */
    public String getPlatformId() {
        if (supplierBlockInfo == null) {
            return "";
        }
        // Built from the masked supplier name plus app key and block ID, unlike
        // getRealPlatformName, which returns the real supplier name.
        return Utils.generateUniquePlatformId(supplierBlockInfo.getSupplierName(), supplierBlockInfo.getAppKey(), supplierBlockInfo.getBlockId());
    }
    /**
     * 掩码平台名字
     *
     * @return 平台名字
     */
    public String getMaskPlatformName() {
        if (supplierBlockInfo == null) {
            return "";
        }
        return supplierBlockInfo.getSupplierName();
    }
    /**
     * 是否是优先级平台
     *
     * @return true: priorty 平台，false: 非 priority 平台
     */
    public boolean isPrior() {
        if (supplierBlockInfo == null) {
            return false;
        }
        return supplierBlockInfo.isPrior();
    }

    /**
     * 各平台SDK返回的原生广告数据
     *
     * @return 各平台SDK原生广告数据
     */
    public List<T> getNativeADData() {
        return mNativeAdList;
    }

    void setNativeADData(List<T> nativeADData) {
        mNativeAdList = nativeADData;
    }

    /**
     * Marks the binding even for a null or empty blockId; reportEvent checks only the flag, not
     * the value.
     */
    void setOurBlockId(String blockId) {
        isBindOurBlockId = true;
        mOurBlockId = blockId;
    }

    @Override
    public void onEvent(AdEvent event) {
        // Null events are dropped; any type other than 3 to 6 falls through the switch and is
        // neither reported nor forwarded.
        if (event == null) {
            return;
        }

        switch (event.getType()) {
            // Type 3 is only reported, with code "14", and is not passed to the outer listener.
            case 3:
                reportEvent("14");
                break;
            case 4:
                reportEvent("05");
                if (mAdEventListener != null) {
                    // A new event is built instead of passing the incoming one, so the outer
                    // listener sees this platform as the source; types 5 and 6 below follow the
                    // same pattern with codes "06" and "07".
                    mAdEventListener.onEvent(new AdEvent(
                            4,
                            AbstractExpressNativePlatform.this
                    ));
                }
                break;
            case 5:
                reportEvent("06");
                if (mAdEventListener != null) {
                    mAdEventListener.onEvent(new AdEvent(
                            5,
                            AbstractExpressNativePlatform.this
                    ));
                }
                break;
            case 6:
                reportEvent("07");
                if (mAdEventListener != null) {
                    mAdEventListener.onEvent(new AdEvent(
                            6,
                            AbstractExpressNativePlatform.this
                    ));
                }
                break;
        }
    }

    /**
     * 获取各平台SDK版本号
     *
     * @return SDK版本号
     */
    abstract String getPlatformSDKVersion();

    /**
     * 上报广告事件
     *
     * @param eventCode 事件类型编码
     */
    void reportEvent(String eventCode) {
        // A missing binding is only logged; the report is still sent with whatever mOurBlockId
        // holds, which is null if setOurBlockId never ran.
        if (!isBindOurBlockId) {
            LogUtil.e("\u8bf7\u7ed1\u5b9aMobGi\u5e73\u53f0\u5e7f\u544a\u4f4dID\uff01\uff01\uff01\uff01");
        }
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventCode)
                .setDspId(getMaskPlatformName())
                .setDspVersion(getPlatformSDKVersion())
                .setBlockId(mOurBlockId);
        // Name, SDK version and block ID are read at report time, so later changes to the binding
        // show up in the next report.
        ReportHelper.getInstance().reportExpressNative(builder);
    }
}
