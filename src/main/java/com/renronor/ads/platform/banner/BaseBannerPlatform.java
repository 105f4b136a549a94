/*
 * Base for banner platform adapters. init stores the third-party app key, block id and secret, and
 * getId joins the key and block id with a space. bind ties the instance to one of our block ids
 * until unbind. refreshLifeCycle records a stage and reports it, together with that block id and
 * the platform id, to PlatformStatusListener. reportClick and reportEvent send clicks and named
 * events the same way, and subclasses supply the name, version, load and show.
 */
package com.renronor.ads.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.banner.bean.BannerExtraParams;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.IUIDestroy;
import com.renronor.ads.platform.core.PlatformStatusListener;

public abstract class BaseBannerPlatform implements IPlatform, IUIDestroy {

    private static final String TAG = "MobgiAds_" + BaseBannerPlatform.class.getSimpleName();

    /**
     * 三方广告平台对应的应用ID
     */
    private String mThirdAppKey;

    /**
     * 三方广告平台对应的广告位ID
     */
    private String mThirdBlockId;

    /**
     * 当前生命周期状态
     */
    private int mStatus;

    /**
     * 广告平台之间的一些请求具有区别化的参数，可以进行扩展
     */
    private BannerExtraParams mExtraParams = new BannerExtraParams();

    /**
     * AppSecret
     */
    private String mAppSecret;

    /**
     * 我们本地BlockID,多个不同的BlockId可能对应同一个第三方的APPKEY，PlacementID
     */
    private String mOurBlockId = "";

    /**
     * 此DSP是否已被绑定到mOurBlockId
     */
    private boolean isBind = false;
    /**
     * 标记当前平台是否进行过初始化
     */
    volatile boolean isInitialized = false;

    public static String generateId(String appKey, String thirdBlockId) {
        // Plain concatenation: ("k1", "b2") gives "k1 b2", and a null part becomes the text null,
        // so getId before init returns "null null".
        return appKey + " " + thirdBlockId;
    }

    /**
     * 绑定一个本地BlockID，已绑定时不再重复绑定
     */
    public synchronized void bind(String blockId) {
        // A second bind is ignored and logged, keeping the first block id. This method is
        // synchronized with unbind, so the flag and the id change together.
        if (isBind) {
            LogUtil.i(TAG, getClass().getName() + " have already been bind by " + mOurBlockId);
            return;
        }
        mOurBlockId = blockId;
        isBind = true;
    }

    /**
     * 获取应用密钥
     */
    public String getAppSecret() {
        return mAppSecret;
    }

    public abstract String getDspName();

    public abstract String getDspVersion();

    public BannerExtraParams getExtraParams() {
        return mExtraParams;
    }

    // ID由ThirdAppKey和ThirdBlockId以空格连接组成
    @Override
    public String getId() {
        return generateId(mThirdAppKey, mThirdBlockId);
    }

    public String getLockOurBlockId() {
        return mOurBlockId;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * 获取三方广告平台对应的appKey
     */
    public String getThirdAppKey() {
        return mThirdAppKey;
    }

    /**
     * 获取三方广告平台对应的广告位ID
     */
    public String getThirdBlockId() {
        return mThirdBlockId;
    }

    /**
     * 初始化appKey、appSecret和blockId
     */
    public void init(String appKey, String appSecret, String blockId) {
        mThirdAppKey = appKey;
        mThirdBlockId = blockId;
        mAppSecret = appSecret;
        LogUtil.i(TAG, "new " + getClass().getSimpleName() + " appKey=" + getThirdAppKey() + ", ThirdBlockId=" + getThirdBlockId());
        // Set last and volatile, so a thread that reads isInitialized as true also sees the three
        // values written above.
        isInitialized = true;
    }

    public boolean isBindByBlock(String blockId) {
        // mOurBlockId starts as "" and unbind does not clear it. So a null argument gives false,
        // and the last bound id still matches after unbind.
        return mOurBlockId.equals(blockId);
    }

    /**
     * 判断是否未被绑定
     */
    public boolean isNoBind() {
        return !isBind;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * 加载广告
     */
    public abstract void load(@NonNull Activity activity);


    @Override
    public void onDestroy() {
    }

    void refreshLifeCycle(int stage) {
        refreshLifeCycle(stage, null);
    }

    // 各家广告平台对应的状态码分别记录
    void refreshLifeCycle(int stage, String errorExt) {
        // Stored before notifying, so getStatus matches what was reported. A null errorExt picks
        // the overload without extra text.
        mStatus = stage;
        if (errorExt == null) {
            PlatformStatusListener.get().notifyStatus(getLockOurBlockId(), getId(), mStatus);
        } else {
            PlatformStatusListener.get().notifyStatus(getLockOurBlockId(), getId(), mStatus, errorExt);
        }
    }

    /**
     * 报告点击事件
     */
    void reportClick() {
        // Reports status code 15 without changing mStatus.
        PlatformStatusListener.get().notifyStatus(getLockOurBlockId(), getId(), 15);
    }

    void reportEvent(String event) {
        // getDspName and getDspVersion are each called twice, and a null result becomes "" before
        // it reaches the builder.
        String dspId = getDspName() == null ? "" : getDspName();
        String dspVersion = getDspVersion() == null ? "" : getDspVersion();
        ReportHelper.Builder builder = new ReportHelper.Builder();
        builder.setEventType(event).setDspId(dspId).setDspVersion(dspVersion).setBlockId(getLockOurBlockId());
        ReportHelper.getInstance().reportBanner(builder);
    }


    /**
     * 设置自定义参数，这里一般是有些广告平台具有一些扩展操作
     */
    public void setExtraParams(BannerExtraParams extraParams) {
        // Replaces the default instance with whatever is passed, including null, which
        // getExtraParams then returns.
        mExtraParams = extraParams;
    }

    /**
     * 显示广告
     */
    public abstract void show(@NonNull ViewGroup viewGroup, @NonNull Activity activity);

    public synchronized void unbind() {
        // Only clears the flag; mOurBlockId keeps the previous id until the next bind.
        isBind = false;
    }
}
