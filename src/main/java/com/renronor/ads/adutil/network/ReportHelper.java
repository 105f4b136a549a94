/*
 * Builds ad-event analytics reports for an Android ad SDK and posts them as JSON. A caller fills a
 * ReportHelper.Builder and passes it to the report method for its ad format. That method sets the
 * ad type and SSP type, writes a readable log line through CheckPlugin, and copies the bid,
 * user-type and config ids from that format's current server config. For play events in most
 * formats it also attaches the set of ready platforms. postReport then adds the device values
 * cached by init, per-type sequence numbers and timings, and hands the JSON to HttpHelper. The
 * singleton holds the cached device values and the sequence counters, so init is expected to run
 * before any report.
 */
package com.renronor.ads.adutil.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.parser.ServerInfo;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.PackageUtil;
import com.renronor.ads.common.utils.SystemUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.banner.BannerStrategy;
import com.renronor.ads.core.banner.config.BannerConfigContainer;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.config.AdConfigManager;
import com.renronor.ads.core.config.ConfigManager;
import com.renronor.ads.core.config.InterstitialConfigManager;
import com.renronor.ads.core.config.NativeConfigManager;
import com.renronor.ads.core.strategy.ExpressNativeAdStrategy;
import com.renronor.ads.core.strategy.FixedNativeAdStrategy;
import com.renronor.ads.core.strategy.InsertAdStrategy;
import com.renronor.ads.core.strategy.NativeAdStrategy;
import com.renronor.ads.core.strategy.VideoAdStrategy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide reporter reached through getInstance. It keeps device values from init and
 * per-ad-type event counters between calls.
 */
public class ReportHelper {

    /**
     * JSON field names of the report payload that postReport writes; the channel id goes out under
     * the short key "cid".
     */
    private static final String KEY_PROVIDER_ID = "providerId";
    private static final String KEY_BID_ID = "bidId";
    private static final String KEY_OUT_BID_ID = "outBidId";
    private static final String KEY_DSP_ID = "dspId";
    private static final String KEY_AD_ID = "adId";
    private static final String KEY_AD_TYPE = "adType";
    private static final String KEY_AD_SUB_TYPE = "adSubType";
    private static final String KEY_BLOCK_ID = "blockId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_NET_TYPE = "netType";
    private static final String KEY_OPERATOR = "operator";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_PRICE = "price";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_CHARGE_TYPE = "chargeType";
    private static final String KEY_DSP_VERSION = "dspVersion";
    private static final String KEY_SSP_TYPE = "sspType";
    private static final String KEY_CHANNEL_ID = "cid";
    private static final String KEY_ORIGINALITY_ID = "originalityId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_USED_TIME = "usedTime";
    private static final String KEY_POINT_X = "pointX";
    private static final String KEY_POINT_Y = "pointY";
    private static final String KEY_EVENT_SORT = "eventSort";
    private static final String KEY_EVENT_TIME = "eventTime";
    private static final String KEY_CLIENT_TIME = "clientTime";
    private static final String KEY_EVENT_VALUE = "eventValue";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_CONFIG_ID = "configId";
    private static final String KEY_VH = "vh";


    /**
     * Sent as the "platform" field of every report.
     */
    private static final int PLATFORM_ANDROID = 1;

    /**
     * Created lazily by getInstance and set back to null by onDestory.
     */
    private static ReportHelper sInstance = null;

    /**
     * Application context stored by init. postReport passes it to SystemUtil on every report to
     * read network type, operator and resolution.
     */
    private Context mContext;
    private String appKey;
    /**
     * Device and app values are read once in init and reused by every report. They stay null until
     * init gets a non-null context and a non-empty appKey.
     */
    private String mBrand;
    private String mModel;
    private String mIMEI;
    private String mIMSI;
    private String mUUID;
    private String mVersionName;
    private String mChannelId;

    /**
     * Number of PLAY events sent so far for each adType, keyed by adType. postReport sends it as
     * eventSort, and clearMap empties it.
     */
    private SparseIntArray playMap = new SparseIntArray();
    /**
     * Number of CLICK events sent so far for each adType, used the same way as playMap.
     */
    private SparseIntArray clickMap = new SparseIntArray();
    /**
     * Despite its name, this counts events whose type code starts with "17", which are the
     * 1700–1706 error codes, per adType, and supplies their eventSort.
     */
    private SparseIntArray cacheReadyMap = new SparseIntArray();
    /**
     * Readable ad-format names keyed by adType, filled in the constructor and used only for
     * CheckPlugin log lines.
     */
    private SparseArray<String> adTypeNames = new SparseArray<>();

    /**
     * String codes sent as the eventType field. The 17xx codes are error events that get their own
     * per-type sequence counter in postReport.
     */
    public static class EventType {

        /**
         * 请求配置
         */
        public static final String REQUEST_CONFIG = "01";
        /**
         * 配置就绪
         */
        public static final String CONFIG_READY = "02";
        /**
         * 开始缓存
         */
        public static final String CACHE_START = "03";
        /**
         * 缓存就绪
         */
        public static final String CACHE_READY = "04";
        /**
         * 播放
         */
        public static final String PLAY = "05";
        /**
         * 点击素材跳转
         */
        public static final String CLICK = "06";
        /**
         * 关闭
         */
        public static final String CLOSE = "07";
        /**
         * 发放奖励
         */
        public static final String REWARD = "08";
        /**
         * 重播
         */
        public static final String REPLAY = "09";
        public static final String JUMP_APP_BROWSER = "10";
        /**
         * 跳转浏览器
         */
        public static final String JUMP_INTE_BROWSER = "11";
        /**
         * 跳转应用市场
         */
        public static final String JUMP_MARKET = "12";
        /**
         * sdk初始化
         */
        public static final String INIT_SDK = "15";
        /**
         * sdk展示
         */
        public static final String SDK_SHOW = "14";
        /**
         * 跳过
         */
        public static final String SKIP = "16";
        /**
         * 退出
         */
        public static final String EXIT = "18";
        /**
         * 下载应用
         */
        public static final String DOWNLOAD_APP = "41";
        /**
         * 下载成功
         */
        public static final String DOWNLOAD_APP_SUCCESS = "42";
        /**
         * 安装开始
         */
        public static final String INSTALL_APP = "43";
        /**
         * 安装成功
         */
        public static final String INSTALL_APP_SUCCESS = "44";

        /**
         * 其他错误
         */
        public static final String NORMAL = "1700";
        /**
         * 参数错误
         */
        public static final String PARAM_ERROR = "1701";
        /**
         * 没有可展示的平台
         */
        public static final String NO_PLATFORM = "1702";
        /**
         * 无符合条件的网络环境
         */
        public static final String NETWORK_ERROR = "1703";
        /**
         * 展示次数超限
         */
        public static final String IMPRESSION_UPPER = "1704";
        /**
         * 广告位展示随机失败
         */
        public static final String RANDOM_FAILED = "1705";
        /**
         * 广告商展示次数超限
         */
        public static final String ADVERTISER_IMPRESSION_UPPER = "1706";
    }

    /**
     * Registers one name for each adType that the report methods set: 7 banner, 5 native 1.0, 4
     * splash, 1 rewarded video, 2 interstitial, 8 feed, 10 self-rendered native, 11 template
     * native.
     */
    private ReportHelper() {
        adTypeNames.append(7, "横幅");
        adTypeNames.append(5, "原生(1.0)");
        adTypeNames.append(4, "开屏");
        adTypeNames.append(1, "激励视频");
        adTypeNames.append(2, "插页");
        adTypeNames.append(8, "信息流");
        adTypeNames.append(10, "自渲染原生");
        adTypeNames.append(11, "模板原生");
    }

    /**
     * Double-checked creation under the class lock, so callers share one instance until onDestory
     * clears it. After that, the next call builds a fresh instance with empty counters and no init
     * values.
     */
    public static ReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (ReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new ReportHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 上报检测接口
     *
     * @param builder 报告内容
     */
    private void reportChecker(Builder builder) {
        // Switching on a null String throws NullPointerException, so events without a type are not
        // logged at all.
        if (builder == null || builder.getEventType() == null) {
            return;
        }
        // SparseArray.get returns null for an adType with no registered name, and string
        // concatenation then writes "null" into the log text.
        String typeNames = adTypeNames.get(builder.getAdType());
        // Prefixes the DSP id to the format name. For example, dspId "abc" with adType 7 gives
        // "abc" followed by the banner name.
        String adName = builder.getDspId() + typeNames;
        // Maps event codes to checker log lines. Codes without a case, such as REPLAY, the jump
        // and download events, or NORMAL "1700", log nothing.
        switch (builder.getEventType()) {
            // 请求配置
            case ReportHelper.EventType.REQUEST_CONFIG:
                CheckPlugin.get().reportLog("配置：开始请求");
                break;
            // 配置就绪
            case ReportHelper.EventType.CONFIG_READY:
                CheckPlugin.get().reportLog("配置：请求成功");
                break;
            // 开始缓存
            case ReportHelper.EventType.CACHE_START:
                CheckPlugin.get().reportLog("加载：" + adName + "开始加载");
                break;
            // 缓存就绪
            case ReportHelper.EventType.CACHE_READY:
                CheckPlugin.get().reportLog("加载：" + adName + "加载成功");
                break;
            // sdk展示
            case ReportHelper.EventType.SDK_SHOW:
                CheckPlugin.get().reportLog("展示：" + adName + "准备展示");
                break;
            // 播放
            case ReportHelper.EventType.PLAY:
                CheckPlugin.get().reportLog("展示：" + adName + "成功展示");
                break;
            // 点击素材跳转
            case ReportHelper.EventType.CLICK:
                CheckPlugin.get().reportLog("展示：" + adName + "被点击");
                break;
            // 关闭
            case ReportHelper.EventType.CLOSE:
                CheckPlugin.get().reportLog("展示：" + adName + "被关闭");
                break;
            // 发放奖励
            case ReportHelper.EventType.REWARD:
                CheckPlugin.get().reportLog("展示：" + adName + "发放奖励");
                break;
            // 跳过
            case ReportHelper.EventType.SKIP:
                CheckPlugin.get().reportLog("展示：" + adName + "跳过");
                break;
            // sdk初始化
            case ReportHelper.EventType.INIT_SDK:
                // SDK initialisation is logged per ad format only, so the DSP id is not part of
                // this line.
                CheckPlugin.get().reportLog("构造：" + typeNames + "广告SDK开始初始化");
                break;
            // 错误（参数错误）
            case ReportHelper.EventType.PARAM_ERROR:
                CheckPlugin.get().reportLog("错误：参数错误");
                break;
            // 错误（没有就绪的平台）
            case ReportHelper.EventType.NO_PLATFORM:
                CheckPlugin.get().reportLog("错误：没有缓存就绪的平台");
                break;
            // 错误（无符合条件的网络环境）
            case ReportHelper.EventType.NETWORK_ERROR:
                CheckPlugin.get().reportLog("错误：无符合条件的网络环境");
                break;
            // 错误（广告位展示次数上限）
            case ReportHelper.EventType.IMPRESSION_UPPER:
                CheckPlugin.get().reportLog("错误：广告位展示次数上限");
                break;
            // 错误（广告商展示次数上限）
            case ReportHelper.EventType.ADVERTISER_IMPRESSION_UPPER:
                CheckPlugin.get().reportLog("错误：广告商展示次数上限");
                break;
            // 错误（广告位概率随机未通过）
            case ReportHelper.EventType.RANDOM_FAILED:
                CheckPlugin.get().reportLog("错误：广告位概率随机未通过");
                break;
            default:
                break;
        }
    }

    /**
     * Empties all three counters, so the next PLAY, CLICK or 17xx error of each adType is numbered
     * 1 again.
     */
    public void clearMap() {
        if (playMap != null) {
            playMap.clear();
        }
        if (clickMap != null) {
            clickMap.clear();
        }
        if (cacheReadyMap != null) {
            cacheReadyMap.clear();
        }
    }

    /**
     * Returns silently on a null context or an empty appKey and keeps whatever values an earlier
     * call stored.
     */
    public void init(Context context, String appKey) {
        if (context == null) return;
        if (TextUtils.isEmpty(appKey)) return;

        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to an Activity.
        mContext = context.getApplicationContext();
        this.appKey = appKey;

        //获取常用的参数
        mBrand = Build.BRAND;
        // Cleans the build brand and falls back to "UNKNOWN", so after init the brand is never
        // empty in a report; the model gets the same treatment below.
        mBrand = ContextUtil.stringClean(mBrand);
        if (TextUtils.isEmpty(mBrand)) {
            mBrand = "UNKNOWN";
        }

        mModel = Build.MODEL;
        mModel = ContextUtil.stringClean(mModel);
        if (TextUtils.isEmpty(mModel)) {
            mModel = "UNKNOWN";
        }

        // These lookups may return empty values. postReport then leaves imei, imsi, uuid and
        // appVersion out of the payload instead of sending "-1".
        mIMEI = ContextUtil.getIMEI(mContext);
        mIMSI = ContextUtil.getIMSI(mContext);
        mUUID = ContextUtil.getUUID(mContext);
        mVersionName = PackageUtil.getVersionName(mContext);
        mChannelId = IdsUtil.getChannel(mContext);
    }

    /**
     * Only drops the static reference. Code still holding the old instance keeps using it, and a
     * later getInstance returns a new one that needs init again.
     */
    public void onDestory() {
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * Expects a non-null builder; every report method checks for null before calling this. Any
     * JSONException is printed and nothing is sent.
     */
    public void postReport(Builder builder) {
        final JSONObject jsonRoot = new JSONObject();
        try {
            // providerId is always sent as "1", whatever the builder holds.
            jsonRoot.put(KEY_PROVIDER_ID, "1");
            // Empty or null string ids are sent as "-1", so these keys are always present in the
            // payload.
            String s = TextUtils.isEmpty(builder.bidId) ? "-1" : builder.bidId;
            jsonRoot.put(KEY_BID_ID, s);
            jsonRoot.put(KEY_OUT_BID_ID, TextUtils.isEmpty(builder.outBidId) ? "-1" : builder.outBidId);
            jsonRoot.put(KEY_DSP_ID, TextUtils.isEmpty(builder.dspId) ? "-1" : builder.dspId);
            jsonRoot.put(KEY_AD_ID, TextUtils.isEmpty(builder.adId) ? "-1" : builder.adId);
            jsonRoot.put(KEY_BLOCK_ID, TextUtils.isEmpty(builder.blockId) ? "-1" : builder.blockId);
            jsonRoot.put(KEY_APP_KEY, TextUtils.isEmpty(appKey) ? "-1" : appKey);
            // The adType set by the calling report method, or the builder default of -1 when
            // postReport is called directly.
            jsonRoot.put(KEY_AD_TYPE, builder.adType);
            jsonRoot.put(KEY_EVENT_TYPE, TextUtils.isEmpty(builder.eventType) ? "-1" : builder.eventType);
            jsonRoot.put(KEY_BRAND, TextUtils.isEmpty(mBrand) ? "-1" : mBrand);
            jsonRoot.put(KEY_MODEL, TextUtils.isEmpty(mModel) ? "-1" : mModel);

            // org.json's put with a null value removes the key. An empty IMEI or IMSI is therefore
            // omitted, and the same holds for uuid, appVersion, cid and configId below.
            jsonRoot.put(KEY_IMEI, TextUtils.isEmpty(mIMEI) ? null : mIMEI);
            jsonRoot.put(KEY_IMSI, TextUtils.isEmpty(mIMSI) ? null : mIMSI);

            jsonRoot.put(KEY_NET_TYPE, SystemUtil.getNetworkType(mContext));
            jsonRoot.put(KEY_OPERATOR, SystemUtil.getOperator(mContext));
            jsonRoot.put(KEY_PLATFORM, PLATFORM_ANDROID);

            // Formats the two entries as "first*second". For example, {1080, 1920} becomes
            // "1080*1920".
            int[] resolution = SystemUtil.getResolution(mContext);
            jsonRoot.put(KEY_RESOLUTION, String.valueOf(resolution[0]) + "*" + String.valueOf(resolution[1]));
            jsonRoot.put(KEY_UUID, TextUtils.isEmpty(mUUID) ? null : mUUID);
            jsonRoot.put(KEY_APP_VERSION, TextUtils.isEmpty(mVersionName) ? null : mVersionName);
            // The SDK version is a fixed string, not read from the builder.
            jsonRoot.put(KEY_SDK_VERSION, "4.6.1.0");

            // Price is skipped only when it is NaN. The builder defaults it to 0, so an unset
            // price is sent as 0.
            if (!Float.isNaN(builder.price)) {
                jsonRoot.put(KEY_PRICE, builder.price);
            }
            // currency, chargeType and sspType are sent as plain ints and are -1 when never set.
            jsonRoot.put(KEY_CURRENCY, builder.currency);
            jsonRoot.put(KEY_CHARGE_TYPE, builder.chargeType);
            jsonRoot.put(KEY_DSP_VERSION, TextUtils.isEmpty(builder.dspVersion) ? "-1" : builder.dspVersion);
            jsonRoot.put(KEY_SSP_TYPE, builder.sspType);
            jsonRoot.put(KEY_CHANNEL_ID, TextUtils.isEmpty(mChannelId) ? null : mChannelId);
            jsonRoot.put(KEY_ORIGINALITY_ID, TextUtils.isEmpty(builder.originalityId) ? "-1" : builder.originalityId);

            // The builder's userTime goes out under the usedTime key.
            jsonRoot.put(KEY_USED_TIME, builder.userTime);
            jsonRoot.put(KEY_POINT_X, builder.pointX);
            jsonRoot.put(KEY_POINT_Y, builder.pointY);

            // Falls back to the process-wide ClientProperties.sSessionId when the builder has no
            // session id.
            jsonRoot.put(KEY_SESSION_ID, TextUtils.isEmpty(builder.getSessionId()) ? ClientProperties.sSessionId : builder.getSessionId());

            //如果是展示、点击或错误事件，就加上一个事件顺序号
            if (EventType.PLAY.equals(builder.eventType)) {
                // Trace: the first PLAY for adType 1 finds no key, stores 1 and sends 1. The next
                // finds 1, stores 2 and sends 2, until clearMap.
                int playCount = 1;
                if (playMap.indexOfKey(builder.adType) >= 0) {
                    playCount = playMap.get(builder.adType) + 1;
                    playMap.put(builder.adType, playCount);
                } else {
                    playMap.put(builder.adType, playCount);
                }
                jsonRoot.put(KEY_EVENT_SORT, playCount);
            } else if (EventType.CLICK.equals(builder.eventType)) {
                int clickCount = 1;
                if (clickMap.indexOfKey(builder.adType) >= 0) {
                    clickCount = clickMap.get(builder.adType) + 1;
                    clickMap.put(builder.adType, clickCount);
                } else {
                    clickMap.put(builder.adType, clickCount);
                }
                jsonRoot.put(KEY_EVENT_SORT, clickCount);
            } else if (builder.eventType != null && builder.eventType.startsWith("17")) {
                int readyCount = 1;
                if (cacheReadyMap.indexOfKey(builder.adType) >= 0) {
                    readyCount = cacheReadyMap.get(builder.adType) + 1;
                    cacheReadyMap.put(builder.adType, readyCount);
                } else {
                    cacheReadyMap.put(builder.adType, readyCount);
                }
                jsonRoot.put(KEY_EVENT_SORT, readyCount);
            }

            // sdk初始化事件且adType为0时，事件时间记为0
            if (ReportHelper.EventType.INIT_SDK.equals(builder.getEventType()) && builder.getAdType() == 0) {
                jsonRoot.put(KEY_EVENT_TIME, 0);
            } else {
                // Uses the builder's eventTime when positive. Otherwise it sends the milliseconds
                // since ClientProperties.sLandingTime, cast to int; for example, a landing time
                // 1500 ms ago gives 1500.
                int eventTime = builder.getEventTime() > 0 ? builder.getEventTime() : (int) (System.currentTimeMillis() - ClientProperties.sLandingTime);
                jsonRoot.put(KEY_EVENT_TIME, eventTime);
            }

            // Adds ClientProperties.sDraftTime to the current millisecond time and converts to
            // whole seconds. For example, now 5,000,500 ms with sDraftTime 1,500 gives 5002.
            jsonRoot.put(KEY_CLIENT_TIME, (int) ((System.currentTimeMillis() + ClientProperties.sDraftTime) / 1000));
            // An empty eventValue is sent as "-1". For PLAY, most report methods have already
            // filled it with the ready-platform set.
            jsonRoot.put(KEY_EVENT_VALUE, TextUtils.isEmpty(builder.getEventValue()) ? "-1" : builder.getEventValue());
            jsonRoot.put(KEY_USER_TYPE, builder.userType);
            jsonRoot.put(KEY_CONFIG_ID, TextUtils.isEmpty(builder.configId) ? null : builder.getConfigId());

            // Every report goes to the same reportAdx path under MobgiAdsConfig.STAT_HOST. The
            // HTTP work is left to HttpHelper.
            final String url = MobgiAdsConfig.STAT_HOST + "adx/v1/reportAdx";
            final String param = jsonRoot.toString();

            HttpHelper.getInstance().postReport(url, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner flow: forces sspType 2 and adType 7 before logging, so the checker line uses the
     * banner name whatever adType the caller set.
     */
    public void reportBanner(Builder builder) {
        if (builder == null) return;
        builder.setSspType(2).setAdType(7);
        reportChecker(builder);

        // The banner config is looked up without a block id. Bid id, user type and config id
        // replace the caller's values only when server info exists.
        BannerConfigContainer container = (BannerConfigContainer) AdConfigManager.getInstance().getConfigProcessor(7, null);
        if (container != null) {
            ServerInfo bidInfo = container.getServerInfo();
            if (bidInfo != null) {
                builder.setBidId(bidInfo.getBidId());
                builder.setUserType(bidInfo.getUserType());
                builder.setConfigId(bidInfo.getConfigId());
            }
        }
        // For PLAY, the banner strategy's ready-platform set for this block replaces any
        // eventValue the caller set.
        if (ReportHelper.EventType.PLAY.equals(builder.getEventType())) {
            String ready = BannerStrategy.getInstance().getReadyPlatformSet(builder.getBlockId());
            builder.setEventValue(ready);
        }
        postReport(builder);
    }

    /**
     * adx 自渲染原生广告数据上报
     *
     * @param builder 信息体
     */
    public void reportFixedNative(Builder builder) {
        // Self-rendered native flow, with adType 10 and ids taken from ConfigManager's type-10
        // config. PLAY events get the ready set for this block.
        if (builder == null) {
            return;
        }
        builder.setSspType(2).setAdType(10);
        reportChecker(builder);
        AggregationConfigParser.RealConfig realConfig = ConfigManager.get().getConfig(10);

        if (realConfig != null) {
            AggregationConfigParser.ServerInfo serverInfo = realConfig.serverInfo;
            if (serverInfo != null) {
                builder.setBidId(serverInfo.bidId);
                builder.setUserType(serverInfo.userType);
                builder.setConfigId(serverInfo.configId);
            }
        }
        if (ReportHelper.EventType.PLAY.equals(builder.getEventType())) {
            String ready = FixedNativeAdStrategy.getInstance().getReadyPlatformSet(builder.getBlockId());
            builder.setEventValue(ready);
        }
        postReport(builder);
    }

    /**
     * Native 1.0 flow with adType 5. Unlike banner and interstitial, the config processor is
     * looked up per block id.
     */
    public void reportNative(Builder builder) {
        if (builder == null) return;
        builder.setSspType(2).setAdType(5);
        reportChecker(builder);
        NativeConfigManager configProcessor = (NativeConfigManager) AdConfigManager.getInstance().getConfigProcessor(5, builder.getBlockId());
        if (configProcessor != null) {
            ServerInfo info = configProcessor.getServerInfo();
            if (info != null) {
                builder.setBidId(info.getBidId());
                builder.setUserType(info.getUserType());
                builder.setConfigId(info.getConfigId());
            }
        }
        if (ReportHelper.EventType.PLAY.equals(builder.getEventType())) {
            String ready = NativeAdStrategy.get().getReadyPlatformSet(builder.getBlockId());
            builder.setEventValue(ready);
        }
        postReport(builder);
    }

    /**
     * Interstitial flow with adType 2. Ids come from the type-2 processor, and PLAY adds the
     * interstitial strategy's ready set for the block.
     */
    public void reportInterstitial(Builder builder) {
        if (builder == null) return;
        builder.setSspType(2).setAdType(2);
        reportChecker(builder);
        InterstitialConfigManager configProcessor = (InterstitialConfigManager) AdConfigManager.getInstance().getConfigProcessor(2, null);
        if (configProcessor != null) {
            ServerInfo info = configProcessor.getServerInfo();
            if (info != null) {
                builder.setBidId(info.getBidId());
                builder.setUserType(info.getUserType());
                builder.setConfigId(info.getConfigId());
            }
        }
        if (ReportHelper.EventType.PLAY.equals(builder.getEventType())) {
            String ready = InsertAdStrategy.get().getReadyPlatformSet(builder.getBlockId());
            builder.setEventValue(ready);
        }
        postReport(builder);
    }



    /**
     * Splash flow with adType 4. Unlike most formats, PLAY events here get no ready-platform
     * eventValue.
     */
    public void reportSplash(Builder builder) {
        if (builder == null) return;
        builder.setSspType(2).setAdType(4);
        reportChecker(builder);
        AggregationConfigParser.RealConfig config = ConfigManager.get().getConfig(4);
        if (config != null) {
            if (config.serverInfo != null) {
                builder.setBidId(config.serverInfo.bidId);
                builder.setUserType(config.serverInfo.userType);
                builder.setConfigId(config.serverInfo.configId);
            }
        }
        postReport(builder);
    }

    /**
     * Forwards raw content to HttpHelper without building a JSON report; empty or null content is
     * dropped.
     */
    public void reportToDsp(String content) {
        if (TextUtils.isEmpty(content)) return;
        HttpHelper.getInstance().reportToDsp(content);
    }

    /**
     * Rewarded-video flow with adType 1. Its ready-platform set is taken without a block id.
     */
    public void reportVideo(Builder builder) {
        if (builder == null) return;
        builder.setSspType(2).setAdType(1);
        reportChecker(builder);

        AggregationConfigParser.RealConfig realConfig = ConfigManager.get().getConfig(1);
        if (realConfig != null) {
            if (realConfig.serverInfo != null) {
                builder.setBidId(realConfig.serverInfo.bidId);
                builder.setUserType(realConfig.serverInfo.userType);
                builder.setConfigId(realConfig.serverInfo.configId);
            }
        }
        if (ReportHelper.EventType.PLAY.equals(builder.getEventType())) {
            String ready = VideoAdStrategy.get().getReadyPlatformSet();
            builder.setEventValue(ready);
        }
        postReport(builder);

    }

    /**
     * adx 模板原生数据上报
     *
     * @param builder 信息体
     */
    public void reportExpressNative(Builder builder) {
        // Template native flow with adType 11, mirroring the self-rendered native flow with the
        // express strategy's ready set.
        if (builder == null) {
            return;
        }
        builder.setSspType(2).setAdType(11);
        reportChecker(builder);
        AggregationConfigParser.RealConfig realConfig = ConfigManager.get().getConfig(11);
        if (realConfig != null) {
            AggregationConfigParser.ServerInfo serverInfo = realConfig.serverInfo;
            if (serverInfo != null) {
                builder.setBidId(serverInfo.bidId);
                builder.setUserType(serverInfo.userType);
                builder.setConfigId(serverInfo.configId);
            }
        }
        if (ReportHelper.EventType.PLAY.equals(builder.getEventType())) {
            String ready = ExpressNativeAdStrategy.getInstance().getReadyPlatformSet(builder.getBlockId());
            builder.setEventValue(ready);
        }
        postReport(builder);
    }

    /**
     * Feed flow with adType 8. Like splash, it adds no ready-platform eventValue for PLAY.
     */
    public void reportFeedAd(Builder builder) {
        if (builder == null) return;
        builder.setSspType(2).setAdType(8);
        reportChecker(builder);
        AggregationConfigParser.RealConfig realConfig = ConfigManager.get().getConfig(8);
        if (realConfig != null) {
            if (realConfig.serverInfo != null) {
                builder.setBidId(realConfig.serverInfo.bidId);
                builder.setUserType(realConfig.serverInfo.userType);
                builder.setConfigId(realConfig.serverInfo.configId);
            }
        }
        postReport(builder);
    }

    /**
     * Mutable event description read by postReport. Most setters return this for chaining.
     * setAdSubType, setClientTime, setConfigId, setEventSort, setEventValue, setPointX, setPointY
     * and setUserType return void and end a chain.
     */
    public static class Builder {

        /**
         * A -1 default marks an int as unset. For adType, currency, chargeType, sspType, pointX
         * and pointY it reaches the payload unchanged as -1.
         */
        private int providerId = -1;
        private String bidId;
        private String outBidId;
        private String dspId;
        private String adId;
        private int adType = -1;
        private int adSubType;

        private String blockId;
        private String appKey;
        private String eventType;
        private String brand;
        private String model;
        private String imei;
        private String imsi;
        private int netType = -1;
        private int operator = -1;
        private int platform = -1;
        private String resolution;
        private String uuid;
        private String appVersion;
        private String sdkVersion;

        /**
         * Defaults to 0.0f, not NaN, so postReport sends a price unless setPrice was given NaN.
         */
        private float price;
        private int currency = -1;
        private int chargeType = -1;
        private String dspVersion;
        private int sspType = -1;
        private String chanenelId;
        private String originalityId;
        private String sessionId;
        /**
         * Sent by postReport under the usedTime key.
         */
        private int userTime;
        /**
         * Touch coordinates are sent as -1 when not set.
         */
        private int pointX = -1;
        private int pointY = -1;

        /**
         * 广告在会话期间的第几次展示、点击
         */
        private int eventSort = 0;
        /**
         * 事件应答时间
         */
        private int eventTime = 0;
        /**
         * 客户端发送时间戳（精确到秒）
         */
        private int clientTime = 0;

        /**
         * 事件值
         * eventType ==05 : 就绪的平台集合
         */
        private String eventValue;

        /**
         * Usually filled by the report methods from the format's server info, overwriting any
         * value the caller set.
         */
        private int userType;
        private String configId;

        public String getAdId() {
            return adId;
        }

        public int getAdSubType() {
            return adSubType;
        }

        public int getAdType() {
            return adType;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getBidId() {
            return bidId;
        }

        public String getBlockId() {
            return blockId;
        }

        public String getBrand() {
            return brand;
        }

        public String getChanenelId() {
            return chanenelId;
        }

        public int getChargeType() {
            return chargeType;
        }

        public int getClientTime() {
            return clientTime;
        }

        public String getConfigId() {
            return configId;
        }

        public int getCurrency() {
            return currency;
        }

        public String getDspId() {
            return dspId;
        }

        public String getDspVersion() {
            return dspVersion;
        }

        public int getEventSort() {
            return eventSort;
        }

        /**
         * postReport treats a value of 0 or less as unset and computes the time since landing
         * instead.
         */
        public int getEventTime() {
            return eventTime;
        }

        public String getEventType() {
            return eventType;
        }

        public String getEventValue() {
            return eventValue;
        }

        public String getImei() {
            return imei;
        }

        public String getImsi() {
            return imsi;
        }

        public String getModel() {
            return model;
        }

        public int getNetType() {
            return netType;
        }

        public int getOperator() {
            return operator;
        }

        public String getOriginalityId() {
            return originalityId;
        }

        public String getOutBidId() {
            return outBidId;
        }

        public int getPlatform() {
            return platform;
        }

        public int getPointX() {
            return pointX;
        }

        public int getPointY() {
            return pointY;
        }

        public float getPrice() {
            return price;
        }

        public int getProviderId() {
            return providerId;
        }

        public String getResolution() {
            return resolution;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        /**
         * When empty, postReport substitutes the global session id.
         */
        public String getSessionId() {
            return sessionId;
        }

        public int getSspType() {
            return sspType;
        }

        public int getUserTime() {
            return userTime;
        }

        public int getUserType() {
            return userType;
        }

        public String getUuid() {
            return uuid;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public void setAdSubType(int adSubType) {
            this.adSubType = adSubType;
        }

        /**
         * The report methods overwrite this with their own format's code before logging and
         * posting.
         */
        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setBidId(String bidId) {
            this.bidId = bidId;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setChanenelId(String chanenelId) {
            this.chanenelId = chanenelId;
            return this;
        }

        public Builder setChargeType(int chargeType) {
            this.chargeType = chargeType;
            return this;
        }

        public void setClientTime(int clientTime) {
            this.clientTime = clientTime;
        }

        /**
         * Returns void, unlike most setters, because the report methods call it on its own line
         * after reading server info.
         */
        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public Builder setCurrency(int currency) {
            this.currency = currency;
            return this;
        }

        public Builder setDspId(String dspId) {
            this.dspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            this.dspVersion = dspVersion;
            return this;
        }

        public void setEventSort(int eventSort) {
            this.eventSort = eventSort;
        }

        /**
         * A positive value is sent unchanged. Zero or negative makes postReport compute elapsed
         * milliseconds itself.
         */
        public Builder setEventTime(int eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        /**
         * Takes one of the EventType codes. The value decides the checker log line, whether
         * eventSort is added and whether a ready-platform set is attached.
         */
        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * For PLAY events in the banner, native, interstitial, video and both native flows, the
         * report method replaces whatever is set here.
         */
        public void setEventValue(String eventValue) {
            this.eventValue = eventValue;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setNetType(int netType) {
            this.netType = netType;
            return this;
        }

        public Builder setOperator(int operator) {
            this.operator = operator;
            return this;
        }

        public Builder setOriginalityId(String originalityId) {
            this.originalityId = originalityId;
            return this;
        }

        public Builder setOutBidId(String outBidId) {
            this.outBidId = outBidId;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public void setPointX(int pointX) {
            this.pointX = pointX;
        }

        public void setPointY(int pointY) {
            this.pointY = pointY;
        }

        /**
         * Pass Float.NaN to leave the price key out of the report.
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setProviderId(int providerId) {
            this.providerId = providerId;
            return this;
        }

        public Builder setResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Leave empty to use ClientProperties.sSessionId.
         */
        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Every report method forces this to 2 before posting.
         */
        public Builder setSspType(int sspType) {
            this.sspType = sspType;
            return this;
        }

        /**
         * Sent under the usedTime key; the default of 0 is sent when never set.
         */
        public Builder setUserTime(int userTime) {
            this.userTime = userTime;
            return this;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
