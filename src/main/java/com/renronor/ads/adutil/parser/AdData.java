/*
 * Turns an ad response in JSON into an object tree and writes it back: one AdData holds the bid
 * identifiers and the ad type and owns a list of AdInfo entries, each made of a BasicInfo, an
 * EventTraking and an ExtraInfo. AdData.decode walks this tree from the top down and copies its
 * own ids, type, blockId and usedTime into every AdInfo it creates. blockId and usedTime never
 * come from the JSON, so they must be set before decode if the entries are to carry them. encode
 * uses the same keys as decode but leaves out blockId, usedTime and the copied fields. The
 * Parcelable path keeps all of them, and each Parcel constructor reads in exactly the order its
 * writeToParcel writes.
 */
package com.renronor.ads.adutil.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据
 */
public class AdData extends BaseModel implements Parcelable, Cloneable {

    /**
     * 广告外投方id
     */
    public static final String KEY_DSP_ID = "dspId";

    /**
     * 外投方广告id
     */
    public static final String KEY_BID_ID = "bidId";

    /**
     * 外投方外部交易id
     */
    public static final String KEY_OUT_BID_ID = "outBidId";

    /**
     * 广告格式
     */
    private static final String KEY_AD_TYPE = "adType";

    /**
     * 广告条列表
     */
    private static final String KEY_AD_INFO = "adInfo";

    /**
     * 广告基础数据
     */
    private static final String KEY_BASIC_INFO = "basicInfo";

    /**
     * 数据监测
     */
    private static final String KEY_EVENT_TRAKING = "eventTraking";

    /**
     * 附加信息
     */
    public static final String KEY_EXTRA_DATA = "extra_data";

    /**
     * 广告数据
     */
    public static final String KEY_AD_DATA = "AdData";

    /**
     * SDK广告
     */
    public static final int AD_TYPE_SDK = 0;

    /**
     * 插页视频广告
     */
    public static final int AD_TYPE_VIDEO = 1;

    /**
     * 插页广告
     */
    public static final int AD_TYPE_INTERSTITIAL = 2;

    /**
     * 自营广告
     */
    public static final int AD_TYPE_DIY = 3;

    /**
     * 开屏广告
     */
    public static final int AD_TYPE_SPLASH = 4;

    /**
     * 原生广告
     */
    public static final int AD_TYPE_NATIVE = 5;

    /**
     * banner广告
     */
    public static final int AD_TYPE_BANNER = 7;

    /**
     * feed信息流广告类型
     */
    public static final int AD_TYPE_FEED_AD = 8;

    /**
     * 激励互动广告类型
     */
    public static final int AD_TYPE_REWARD_INTERACTION_AD = 9;

    /**
     * 固定原生广告类型
     */
    public static final int AD_TYPE_FIXED_NATIVE = 10;

    /**
     * Express原生广告类型
     */
    public static final int AD_TYPE_EXPRESS_NATIVE = 11;

    /**
     * 跳转类型: 静默下载
     */
    public static final int JUMP_TYPE_SLIENT_DOWNLOAD = 0;

    /**
     * 跳转类型: 应用商店
     */
    public static final int JUMP_TYPE_APP_STORE = 1;

    /**
     * 跳转类型: 系统浏览器
     */
    public static final int JUMP_TYPE_SYSTEM_BROWSER = 2;

    /**
     * 跳转类型: DIY浏览器
     */
    public static final int JUMP_TYPE_DIY_BROWSER = 3;

    /**
     * 跳转类型: 通知
     */
    public static final int JUMP_TYPE_NOTIFICATION = 7;

    /**
     * 安装类型: 过滤
     */
    public static final int INSTALL_TYPE_FILTRATION = 1;

    /**
     * 安装类型: 不限制
     */
    public static final int INSTALL_TYPE_UNLIMITED = 2;

    /**
     * 计费类型
     */
    private static final String KEY_CHARGE_TYPE = "chargeType";

    /**
     * 币种
     */
    private static final String KEY_CURRENCY = "currency";

    /**
     * 出价
     */
    private static final String KEY_PRICE = "price";

    /**
     * 广告id
     */
    private static final String KEY_AD_ID = "adId";

    /**
     * 广告位id
     */
    private static final String KEY_AD_UNIT_ID = "adUnitId";

    /**
     * 原创id
     */
    private static final String KEY_ORIGINALITY_ID = "originalityId";

    /**
     * 广告位名称
     */
    private static final String KEY_AD_NAME = "adName";

    /**
     * 广告描述
     */
    private static final String KEY_AD_DESC = "adDesc";

    /**
     * 点击跳转地址
     */
    private static final String KEY_TARGET_URL = "targetUrl";

    /**
     * 广告跳转类型
     */
    private static final String KEY_JUMP_TYPE = "jumpType";

    /**
     * 深度链接地址
     */
    private static final String KEY_DEEP_LINK = "deepLink";

    /**
     * app应用包名
     */
    private static final String KEY_PACKAGE_NAME = "packageName";

    /**
     * icon图的url
     */
    private static final String KEY_ICON_URL = "iconUrl";

    /**
     * 广告静默安装类型
     */
    private static final String KEY_INSTALL_DIRECT_TYPE = "installDirectType";

    /**
     * 资源点击监测地址集合
     */
    private static final String KEY_CLICK_URL = "reportDataClickUrl";

    /**
     * 资源展示监测地址集合
     */
    private static final String KEY_SHOW_URL = "reportDataShowUrl";

    /**
     * html关闭监测地址集合
     */
    private static final String KEY_HTML_CLOSE_URL = "reportDataHtmlCloseUrl";

    /**
     * 视频播放结束监测地址集合
     */
    private static final String KEY_VIDEO_END_URL = "reportDataVideoEndUrl";

    /**
     * 主视频物料地址
     */
    private static final String KEY_VIDEO_URL = "videoUrl";

    /**
     * html5落地页地址
     */
    private static final String KEY_HTML_URL = "htmlUrl";

    /**
     * 是否允许静音
     */
    private static final String KEY_MUTE_BTN = "isShowMuteButton";

    /**
     * 是否显示关闭广告的按钮
     */
    private static final String KEY_CLOSE_BTN = "isShowCloseButton";

    /**
     * 是否显示下载按钮
     */
    private static final String KEY_DOWNLOAD_BTN = "isShowDownloadButton";

    /**
     * 是否显示下载进度按钮
     */
    private static final String KEY_PROGRESS_BTN = "isShowProgressButton";

    /**
     * 展示图片物料组
     */
    private static final String KEY_IMG_URLS = "imgUrls";

    /**
     * 广告标题
     */
    private static final String KEY_ORIGINALITY_TITILE = "originalityTitle";

    /**
     * 广告描述
     */
    private static final String KEY_ORIGINALITY_DESC = "originalityDesc";

    /**
     * 样式边框颜色
     */
    private static final String KEY_BORDER = "border";

    /**
     * 关闭按钮是否延迟出现
     */
    private static final String KEY_CLOSE_BTN_DELAYSHOW = "isCloseButtonDelayShow";

    /**
     * 关闭按钮延迟出现的时间
     */
    private static final String KEY_CLOSE_BTN_DELAYSHOWTIMES = "closeButtonDelayShowTimes";

    /**
     * 广告推广内容
     */
    private static final String KEY_AD_SUB_TYPE = "adSubType";

    /**
     * 广告应用名称
     */
    private static final String KEY_APP_NAME = "appName";

    /**
     * 应用精品标签LOGO图
     */
    private static final String KEY_LABEL_URL = "boutiqueLabelUrl";

    /**
     * 关闭按钮地址
     */
    private static final String KEY_CLOSE_URL = "closeButtonUrl";

    /**
     * 自动播放的间隔时间
     */
    private static final String KEY_PLAY_INTERVAL = "playInterval";

    /**
     * 动效模式
     */
    private static final String KEY_ANIMATION_EFFECT = "animationEffect";

    /**
     * 是否显示跳过按钮
     */
    private static final String KEY_SKIP_BUTTON = "isShowSkipButton";

    /**
     * 是否显示倒计时
     */
    private static final String KEY_SHOW_COUNTDOWN = "iShowCountdown";

    /**
     * 启动广告等待时间
     */
    private static final String KEY_WAIT_TIME = "waitTime";

    /**
     * 广告显示时长
     */
    private static final String KEY_SHOW_TIME = "showTime";

    /**
     * 广告主体部分点击返回内容
     */
    private static final String KEY_ACTION_TEXT = "actionText";

    /**
     * 评分
     */
    private static final String KEY_SCORE = "score";

    /**
     * Like bidId and outBidId below, decode reads this with optString, which gives an empty string
     * rather than null when the key is missing. decode then copies the value into each AdInfo as
     * pDspId.
     */
    private String dspId;

    /**
     * Copied into each decoded AdInfo as pBidId.
     */
    private String bidId;

    /**
     * Copied into each decoded AdInfo as pOutBidId.
     */
    private String outBidId;

    /**
     * Read with optInt, so a missing or non-numeric "adType" gives 0, which is the value of
     * AD_TYPE_SDK.
     */
    private int adType;

    /**
     * Stays null until decode meets a non-empty adInfo array, or until a constructor, setAdInfos
     * or a parcel supplies a list. Callers of getAdInfos must therefore handle null.
     */
    private List<AdInfo> adInfos;

    /**
     * Never read from JSON and never written by encode. It only comes from setBlockId, the
     * six-argument constructor or a parcel, and decode copies whatever value it holds at that
     * moment into each AdInfo.
     */
    private String blockId;

    /**
     * 已经使用的次数
     */
    private int usedTime;

    /**
     * Used before decode. All fields keep their defaults, so adInfos is null, adType is 0 and
     * usedTime is 0.
     */
    public AdData() {
    }

    /**
     * Stores the list reference as given. Unlike decode, it does not copy the ids, type, blockId
     * or usedTime into the AdInfo objects, so their p-fields keep whatever they already held.
     */
    public AdData(int adType, String bidId, String dspId, String outBidId, String blockId, List<AdInfo> adInfos) {
        this.adType = adType;
        this.bidId = bidId;
        this.dspId = dspId;
        this.outBidId = outBidId;
        this.blockId = blockId;
        this.adInfos = adInfos;
    }

    /**
     * No field of this class is copied here. Whatever the superclass clone produces is only cast,
     * and this method does not duplicate the adInfos list or its AdInfo objects itself.
     */
    @Override
    public AdData clone() throws CloneNotSupportedException {
        return (AdData) super.clone();
    }

    /**
     * Fills this object from one ad response. A null argument changes nothing. Otherwise the four
     * top-level fields are overwritten first, because the loop below copies them into each AdInfo
     * and needs the new values.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        // the ad-wide fields are copied into each AdInfo: one decode at a time
        synchronized (AdData.class) {
        if (jsonObject != null) {
            dspId = jsonObject.optString(KEY_DSP_ID);
            bidId = jsonObject.optString(KEY_BID_ID);
            outBidId = jsonObject.optString(KEY_OUT_BID_ID);
            // A missing key gives 0 here, and the copies in the AdInfo entries also become 0.
            adType = jsonObject.optInt(KEY_AD_TYPE);

            JSONArray jsonArray;
            // adInfos is replaced only when the array exists and has at least one element. With
            // "adInfo": [] or no key at all, the list from an earlier decode or setter is kept as
            // it was.
            if ((jsonArray = jsonObject.optJSONArray(KEY_AD_INFO)) != null && jsonArray.length() > 0) {
                adInfos = new ArrayList<>();
                jsonArray = jsonObject.optJSONArray(KEY_AD_INFO);
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // Every array slot yields an AdInfo, even one that is not an object. In that
                    // case optJSONObject returns null, AdInfo.decode leaves the entry empty, and
                    // the entry carries only the copied parent fields. A two-element array gives
                    // two entries in array order.
                    AdInfo adInfo = new AdInfo();
                    adInfo.decode(jsonArray.optJSONObject(i));
                    // 复制外层广告数据的公共字段
                    adInfo.pDspId = dspId;
                    adInfo.pBidId = bidId;
                    adInfo.pOutBidId = outBidId;
                    adInfo.pAdType = adType;
                    // blockId and usedTime are not in the JSON; they come from this object's
                    // current fields. Call setBlockId and setUsedTime before decode if the entries
                    // must carry them, because changing them afterwards does not reach entries
                    // that already exist.
                    adInfo.pBlockId = blockId;
                    adInfo.pUsedTime = usedTime;
                    adInfos.add(adInfo);
                }
            }
        }
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The argument is ignored. The keys match decode, so encoding and then decoding restores the
     * ids, the type and the entries. blockId, usedTime and each entry's p-fields are not written
     * and are lost in that round trip.
     */
    @Override
    public JSONObject encode(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DSP_ID, dspId);
            jsonObject.put(KEY_BID_ID, bidId);
            jsonObject.put(KEY_OUT_BID_ID, outBidId);
            jsonObject.put(KEY_AD_TYPE, adType);
            // With a null or empty list the adInfo key is left out. Decoding that output then
            // leaves adInfos as it was rather than clearing it.
            if (adInfos != null && !adInfos.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (AdInfo adInfo : adInfos) {
                    jsonArray.put(adInfo.encode(null));
                }
                jsonObject.put(KEY_AD_INFO, jsonArray);
            }
        } catch (JSONException e) {
            // A failed put is only logged. The object returned then holds the keys written before
            // the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * One element of the adInfo array. It owns the three decoded sub-objects plus a p-prefixed
     * copy of the parent AdData fields, so an entry handed around alone still knows its bid, type
     * and ad block.
     */
    public static class AdInfo extends BaseModel implements Parcelable {

        /**
         * Used by Parcel.readParcelable and by AdData's readArrayList to rebuild entries through
         * the protected Parcel constructor.
         */
        public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
            @Override
            public AdInfo createFromParcel(Parcel in) {
                return new AdInfo(in);
            }

            @Override
            public AdInfo[] newArray(int size) {
                return new AdInfo[size];
            }
        };
        // 广告基本数据
        private BasicInfo basicInfo;
        // 事件监听数据
        private EventTraking eventTraking;
        // 附加数据信息
        private ExtraInfo extraInfo;
        // 广告外投方id
        private String pDspId;
        // 外投方广告id
        private String pBidId;
        // 外投方外部交易id
        private String pOutBidId;
        // 广告格式
        private int pAdType;
        // 广告位blockid
        private String pBlockId;
        /**
         * A copy of the parent's usedTime taken at decode time. A later AdData.setUsedTime does
         * not change it, so setpUsedTime exists to update it.
         */
        private int pUsedTime;

        public AdInfo() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: three parcelables, three strings, an
         * int, a string and an int. Any field added to one method must be added at the same
         * position in the other.
         */
        protected AdInfo(Parcel in) {
            // The nested class's loader lets the parcel find BasicInfo's CREATOR. A sub-object
            // that was null when written comes back null.
            basicInfo = in.readParcelable(BasicInfo.class.getClassLoader());
            eventTraking = in.readParcelable(EventTraking.class.getClassLoader());
            extraInfo = in.readParcelable(ExtraInfo.class.getClassLoader());
            pDspId = in.readString();
            pBidId = in.readString();
            pOutBidId = in.readString();
            pAdType = in.readInt();
            pBlockId = in.readString();
            pUsedTime = in.readInt();
        }

        public BasicInfo getBasicInfo() {
            return basicInfo;
        }

        public EventTraking getEventTraking() {
            return eventTraking;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        public String getpDspId() {
            return pDspId;
        }

        public String getpBidId() {
            return pBidId;
        }

        public String getpOutBidId() {
            return pOutBidId;
        }

        public int getpAdType() {
            return pAdType;
        }

        public String getpBlockId() {
            return pBlockId;
        }

        public int getpUsedTime() {
            return pUsedTime;
        }

        /**
         * The only way to change the block id in an entry that has already been decoded;
         * AdData.setBlockId affects only entries created by a later decode.
         */
        public void setpBlockId(String pBlockId) {
            this.pBlockId = pBlockId;
        }

        public void setpUsedTime(int pUsedTime) {
            this.pUsedTime = pUsedTime;
        }

        /**
         * A null argument changes nothing. Otherwise all three sub-objects are replaced by new
         * instances even when their keys are missing. Their decode then receives null and keeps
         * default values, so right after this call none of the three getters returns null.
         */
        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                basicInfo = new BasicInfo();
                basicInfo.decode(jsonObject.optJSONObject(KEY_BASIC_INFO));

                eventTraking = new EventTraking();
                eventTraking.decode(jsonObject.optJSONObject(KEY_EVENT_TRAKING));

                extraInfo = new ExtraInfo();
                // The key here is the literal "extraInfo", not KEY_EXTRA_DATA, and encode writes
                // the same literal. Changing one without the other breaks the round trip.
                extraInfo.decode(jsonObject.optJSONObject("extraInfo"));
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The argument is ignored and the p-fields are not written. Decoding the output through
         * AdInfo.decode alone leaves them unset; only AdData.decode fills them.
         */
        @Override
        public JSONObject encode(Object object) {

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject();

                // org.json treats put with a null value as removing the key. A sub-object that is
                // null is therefore simply absent from the output, and decoding that output gives
                // a fresh empty sub-object instead.
                jsonObject.put(KEY_BASIC_INFO, basicInfo == null ? null : basicInfo.encode(null));
                jsonObject.put(KEY_EVENT_TRAKING, eventTraking == null ? null : eventTraking.encode(null));
                jsonObject.put("extraInfo", extraInfo == null ? null : extraInfo.encode(null));
            } catch (Exception e) {
                // Any failure is logged, and a partly filled object is returned rather than null.
                e.printStackTrace();
            }

            return jsonObject;
        }

        /**
         * The flag value 1 is passed on to each nested writeToParcel. The order here defines the
         * order the Parcel constructor must read in.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(basicInfo, 1);
            dest.writeParcelable(eventTraking, 1);
            dest.writeParcelable(extraInfo, 1);
            dest.writeString(pDspId);
            dest.writeString(pBidId);
            dest.writeString(pOutBidId);
            dest.writeInt(pAdType);
            dest.writeString(pBlockId);
            dest.writeInt(pUsedTime);
        }
    }

    /**
     * The flat part of an entry: pricing, ids, names, the click target and how it is opened. It is
     * filled from the basicInfo object of an adInfo element.
     */
    public static class BasicInfo extends BaseModel implements Parcelable {

        public static final Creator<BasicInfo> CREATOR = new Creator<BasicInfo>() {
            @Override
            public BasicInfo createFromParcel(Parcel in) {
                return new BasicInfo(in);
            }

            @Override
            public BasicInfo[] newArray(int size) {
                return new BasicInfo[size];
            }
        };
        // 计费类型
        private int chargeType;
        // 币种
        private int currency;
        // 出价
        private float price;
        // 广告id
        private String adId;
        // 广告位id
        private String adUnitId;
        // 原创id
        private String originalityId;
        // 广告位名称
        private String adName;
        // 广告描述
        private String adDesc;
        // 点击跳转地址
        private String targetUrl;
        // 广告跳转类型(0: 静默下载, 1:应用商店 2:系统浏览器，3:DIY浏览器, 7:通知)
        private int jumpType;
        // 深度链接地址
        private String deepLink;
        // app应用包名
        private String packageName;
        // icon图的url
        private String iconUrl;
        // 静默安装模式
        private int installDirectType;

        public BasicInfo() {
        }

        /**
         * Mirrors writeToParcel field for field: int, int, float, six strings, int, three strings,
         * int.
         */
        protected BasicInfo(Parcel in) {
            chargeType = in.readInt();
            currency = in.readInt();
            price = in.readFloat();
            adId = in.readString();
            adUnitId = in.readString();
            originalityId = in.readString();
            adName = in.readString();
            adDesc = in.readString();
            targetUrl = in.readString();
            jumpType = in.readInt();
            deepLink = in.readString();
            packageName = in.readString();
            iconUrl = in.readString();
            installDirectType = in.readInt();
        }

        public int getChargeType() {
            return chargeType;
        }

        public int getCurrency() {
            return currency;
        }

        public float getPrice() {
            return price;
        }

        public String getAdId() {
            return adId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public String getOriginalityId() {
            return originalityId;
        }

        public String getAdName() {
            return adName;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getInstallDirectType() {
            return installDirectType;
        }

        /**
         * Callers can change how a click is handled after decode. The values used in decode match
         * the JUMP_TYPE_ constants of the outer class.
         */
        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(chargeType);
            dest.writeInt(currency);
            dest.writeFloat(price);
            dest.writeString(adId);
            dest.writeString(adUnitId);
            dest.writeString(originalityId);
            dest.writeString(adName);
            dest.writeString(adDesc);
            dest.writeString(targetUrl);
            dest.writeInt(jumpType);
            dest.writeString(deepLink);
            dest.writeString(packageName);
            dest.writeString(iconUrl);
            dest.writeInt(installDirectType);
        }

        /**
         * A null argument changes nothing. Otherwise each key is read with an opt call, so a
         * missing int is 0, a missing string is an empty string, and a missing price is NaN.
         */
        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                chargeType = jsonObject.optInt(KEY_CHARGE_TYPE);
                currency = jsonObject.optInt(KEY_CURRENCY);
                // optDouble gives NaN when "price" is missing or not a number, and the cast to
                // float keeps NaN. For example, {"price": 1.5} gives 1.5f, while {} gives NaN,
                // which encode checks before writing.
                price = (float) jsonObject.optDouble(KEY_PRICE);
                adId = jsonObject.optString(KEY_AD_ID);
                adUnitId = jsonObject.optString(KEY_AD_UNIT_ID);
                originalityId = jsonObject.optString(KEY_ORIGINALITY_ID);
                adName = jsonObject.optString(KEY_AD_NAME);
                adDesc = jsonObject.optString(KEY_AD_DESC);
                targetUrl = jsonObject.optString(KEY_TARGET_URL);
                jumpType = jsonObject.optInt(KEY_JUMP_TYPE);
                deepLink = jsonObject.optString(KEY_DEEP_LINK);
                packageName = jsonObject.optString(KEY_PACKAGE_NAME);
                iconUrl = jsonObject.optString(KEY_ICON_URL);
                installDirectType = jsonObject.optInt(KEY_INSTALL_DIRECT_TYPE);
            }
        }

        @Override
        public JSONObject encode(Object object) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();

                jsonObject.put(KEY_CHARGE_TYPE, chargeType);
                jsonObject.put(KEY_CURRENCY, currency);
                // JSONObject.put rejects NaN with a JSONException. Without this check, a missing
                // price would abort every put below it, and the returned object would lack the ids
                // and URLs as well.
                if (!Float.isNaN(price)) {
                    jsonObject.put(KEY_PRICE, price);
                }
                jsonObject.put(KEY_AD_ID, adId);
                jsonObject.put(KEY_AD_UNIT_ID, adUnitId);
                jsonObject.put(KEY_ORIGINALITY_ID, originalityId);
                jsonObject.put(KEY_AD_NAME, adName);
                jsonObject.put(KEY_AD_DESC, adDesc);
                jsonObject.put(KEY_TARGET_URL, targetUrl);
                jsonObject.put(KEY_JUMP_TYPE, jumpType);
                jsonObject.put(KEY_DEEP_LINK, deepLink);
                jsonObject.put(KEY_PACKAGE_NAME, packageName);
                jsonObject.put(KEY_ICON_URL, iconUrl);
                jsonObject.put(KEY_INSTALL_DIRECT_TYPE, installDirectType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

    /**
     * Holds four lists of tracking URLs, one each for clicks, impressions, closing the HTML page
     * and the end of a video. Each list is filled from its own array key.
     */
    public static class EventTraking extends BaseModel implements Parcelable {

        public static final Creator<EventTraking> CREATOR = new Creator<EventTraking>() {
            @Override
            public EventTraking createFromParcel(Parcel in) {
                return new EventTraking(in);
            }

            @Override
            public EventTraking[] newArray(int size) {
                return new EventTraking[size];
            }
        };
        // 资源点击监测地址集合
        private List<String> reportDataClickUrls;
        // 资源展示监测地址集合
        private List<String> reportDataShowUrls;
        // html关闭监测地址集合
        private List<String> reportHtmlClosetUrls;
        // 视频播放结束监测地址集合
        private List<String> reportDataVideoEndUrls;

        public EventTraking() {
        }

        /**
         * Reads the four lists in the same order writeToParcel writes them. A list written as null
         * comes back null.
         */
        protected EventTraking(Parcel in) {
            reportDataClickUrls = in.createStringArrayList();
            reportDataShowUrls = in.createStringArrayList();
            reportHtmlClosetUrls = in.createStringArrayList();
            reportDataVideoEndUrls = in.createStringArrayList();
        }

        public List<String> getReportDataClickUrls() {
            return reportDataClickUrls;
        }

        public List<String> getReportDataShowUrls() {
            return reportDataShowUrls;
        }

        public List<String> getReportHtmlClosetUrls() {
            return reportHtmlClosetUrls;
        }

        public List<String> getReportDataVideoEndUrls() {
            return reportDataVideoEndUrls;
        }

        public void setReportDataClickUrls(List<String> reportDataClickUrls) {
            this.reportDataClickUrls = reportDataClickUrls;
        }

        public void setReportDataShowUrls(List<String> reportDataShowUrls) {
            this.reportDataShowUrls = reportDataShowUrls;
        }

        public void setReportHtmlClosetUrls(List<String> reportHtmlClosetUrls) {
            this.reportHtmlClosetUrls = reportHtmlClosetUrls;
        }

        public void setReportDataVideoEndUrls(List<String> reportDataVideoEndUrls) {
            this.reportDataVideoEndUrls = reportDataVideoEndUrls;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(reportDataClickUrls);
            dest.writeStringList(reportDataShowUrls);
            dest.writeStringList(reportHtmlClosetUrls);
            dest.writeStringList(reportDataVideoEndUrls);
        }

        /**
         * A null argument changes nothing. Each list is assigned only when its array exists and is
         * non-empty, so a missing or empty array leaves the earlier value in place, which is null
         * on a fresh object.
         */
        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                JSONArray jsonArray;
                if ((jsonArray = jsonObject.optJSONArray(KEY_CLICK_URL)) != null && jsonArray.length() > 0) {
                    reportDataClickUrls = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        // optString turns an element that is not a string into its text form, so
                        // the numeric element 5 becomes "5".
                        reportDataClickUrls.add(jsonArray.optString(i));
                    }
                }

                if ((jsonArray = jsonObject.optJSONArray(KEY_SHOW_URL)) != null && jsonArray.length() > 0) {
                    reportDataShowUrls = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        reportDataShowUrls.add(jsonArray.optString(i));
                    }
                }

                if ((jsonArray = jsonObject.optJSONArray(KEY_HTML_CLOSE_URL)) != null && jsonArray.length() > 0) {
                    reportHtmlClosetUrls = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        reportHtmlClosetUrls.add(jsonArray.optString(i));
                    }
                }

                if ((jsonArray = jsonObject.optJSONArray(KEY_VIDEO_END_URL)) != null && jsonArray.length() > 0) {
                    reportDataVideoEndUrls = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        reportDataVideoEndUrls.add(jsonArray.optString(i));
                    }
                }
            }
        }

        /**
         * The argument is ignored. A list that is null or empty is omitted, so an empty list
         * written here comes back as null after decode.
         */
        @Override
        public JSONObject encode(Object object) {

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject();

                if (reportDataClickUrls != null && !reportDataClickUrls.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (String url : reportDataClickUrls) {
                        jsonArray.put(url);
                    }
                    jsonObject.put(KEY_CLICK_URL, jsonArray);
                }

                if (reportDataShowUrls != null && !reportDataShowUrls.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (String url : reportDataShowUrls) {
                        jsonArray.put(url);
                    }
                    jsonObject.put(KEY_SHOW_URL, jsonArray);
                }

                if (reportHtmlClosetUrls != null && !reportHtmlClosetUrls.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (String url : reportHtmlClosetUrls) {
                        jsonArray.put(url);
                    }
                    jsonObject.put(KEY_HTML_CLOSE_URL, jsonArray);
                }

                if (reportDataVideoEndUrls != null && !reportDataVideoEndUrls.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (String url : reportDataVideoEndUrls) {
                        jsonArray.put(url);
                    }
                    jsonObject.put(KEY_VIDEO_END_URL, jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

    /**
     * Rendering options for one entry: media URLs, texts, button visibility flags and timing
     * values. It is read from the extraInfo object of an adInfo element.
     */
    public static class ExtraInfo extends BaseModel implements Parcelable {

        public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
            @Override
            public ExtraInfo createFromParcel(Parcel in) {
                return new ExtraInfo(in);
            }

            @Override
            public ExtraInfo[] newArray(int size) {
                return new ExtraInfo[size];
            }
        };
        // 主视频物料地址
        private String videoUrl;
        // html5落地页地址
        private String htmlUrl;
        // 是否允许静音
        private boolean isShowMuteButton;
        // 是否显示关闭广告的按钮
        private boolean isShowCloseButton;
        // 是否显示下载按钮
        private boolean isShowDownloadButton;
        // 是否显示下载进度按钮
        private boolean isShowProgressButton;
        // 展示图片物料组
        private List<String> imgUrls;
        // 广告标题
        private String originalityTitle;
        // 广告描述
        private String originalityDesc;
        // 样式边框颜色
        private String border;
        // 关闭按钮是否延迟出现
        private boolean isCloseButtonDelayShow;
        // 关闭按钮延迟出现的时间
        private long closeButtonDelayShowTimes;
        // 广告推广内容
        private String adSubType;
        // 广告应用名称
        private String appName;
        // 应用精品标签LOGO图
        private String boutiqueLabelUrl;
        // 关闭按钮地址
        private String closeButtonUrl;
        // 自动播放的间隔时间
        private long playInterval;
        // 动效模式
        private int animationEffect;
        // 是否显示跳过按钮
        private boolean isShowSkipButton;
        // 是否显示倒计时
        private boolean iShowCountdown;
        // 启动广告等待时间
        private long waitTime;
        // 广告显示时长
        private long showTime;
        // 广告主体部分点击返回内容
        private String actionText;
        // 评分
        private int score;

        public ExtraInfo() {
        }

        /**
         * Reads in the same order as writeToParcel writes. Booleans travel as bytes, and any
         * non-zero byte reads as true.
         */
        protected ExtraInfo(Parcel in) {
            videoUrl = in.readString();
            htmlUrl = in.readString();
            isShowMuteButton = in.readByte() != 0;
            isShowCloseButton = in.readByte() != 0;
            isShowDownloadButton = in.readByte() != 0;
            isShowProgressButton = in.readByte() != 0;
            imgUrls = in.createStringArrayList();
            originalityTitle = in.readString();
            originalityDesc = in.readString();
            border = in.readString();
            isCloseButtonDelayShow = in.readByte() != 0;
            closeButtonDelayShowTimes = in.readLong();
            adSubType = in.readString();
            appName = in.readString();
            boutiqueLabelUrl = in.readString();
            closeButtonUrl = in.readString();
            playInterval = in.readLong();
            animationEffect = in.readInt();
            isShowSkipButton = in.readByte() != 0;
            iShowCountdown = in.readByte() != 0;
            waitTime = in.readLong();
            showTime = in.readLong();
            actionText = in.readString();
            score = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoUrl);
            dest.writeString(htmlUrl);
            // Booleans are written as a byte of 1 or 0 to pair with the readByte() != 0 checks in
            // the Parcel constructor.
            dest.writeByte((byte) (isShowMuteButton ? 1 : 0));
            dest.writeByte((byte) (isShowCloseButton ? 1 : 0));
            dest.writeByte((byte) (isShowDownloadButton ? 1 : 0));
            dest.writeByte((byte) (isShowProgressButton ? 1 : 0));
            dest.writeStringList(imgUrls);
            dest.writeString(originalityTitle);
            dest.writeString(originalityDesc);
            dest.writeString(border);
            dest.writeByte((byte) (isCloseButtonDelayShow ? 1 : 0));
            dest.writeLong(closeButtonDelayShowTimes);
            dest.writeString(adSubType);
            dest.writeString(appName);
            dest.writeString(boutiqueLabelUrl);
            dest.writeString(closeButtonUrl);
            dest.writeLong(playInterval);
            dest.writeInt(animationEffect);
            dest.writeByte((byte) (isShowSkipButton ? 1 : 0));
            dest.writeByte((byte) (iShowCountdown ? 1 : 0));
            dest.writeLong(waitTime);
            dest.writeLong(showTime);
            dest.writeString(actionText);
            dest.writeInt(score);
        }

        /**
         * A null argument changes nothing. Missing booleans become false, missing numbers 0 and
         * missing strings empty. imgUrls follows the non-empty rule used by EventTraking and keeps
         * its earlier value when the array is absent or empty.
         */
        @Override
        public void decode(JSONObject jsonObject) {

            if (jsonObject != null) {
                videoUrl = jsonObject.optString(KEY_VIDEO_URL);
                htmlUrl = jsonObject.optString(KEY_HTML_URL);
                isShowMuteButton = jsonObject.optBoolean(KEY_MUTE_BTN);
                isShowCloseButton = jsonObject.optBoolean(KEY_CLOSE_BTN);
                isShowDownloadButton = jsonObject.optBoolean(KEY_DOWNLOAD_BTN);
                isShowProgressButton = jsonObject.optBoolean(KEY_PROGRESS_BTN);

                JSONArray jsonArray;
                if ((jsonArray = jsonObject.optJSONArray(KEY_IMG_URLS)) != null && jsonArray.length() > 0) {
                    imgUrls = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        imgUrls.add(jsonArray.optString(i));
                    }
                }

                originalityTitle = jsonObject.optString(KEY_ORIGINALITY_TITILE);
                originalityDesc = jsonObject.optString(KEY_ORIGINALITY_DESC);
                border = jsonObject.optString(KEY_BORDER);
                isCloseButtonDelayShow = jsonObject.optBoolean(KEY_CLOSE_BTN_DELAYSHOW);
                // The delay, like playInterval, waitTime and showTime, is stored as a plain long
                // with no conversion, exactly as the JSON gives it.
                closeButtonDelayShowTimes = jsonObject.optLong(KEY_CLOSE_BTN_DELAYSHOWTIMES);
                adSubType = jsonObject.optString(KEY_AD_SUB_TYPE);
                appName = jsonObject.optString(KEY_APP_NAME);
                boutiqueLabelUrl = jsonObject.optString(KEY_LABEL_URL);
                closeButtonUrl = jsonObject.optString(KEY_CLOSE_URL);
                playInterval = jsonObject.optLong(KEY_PLAY_INTERVAL);
                animationEffect = jsonObject.optInt(KEY_ANIMATION_EFFECT);
                isShowSkipButton = jsonObject.optBoolean(KEY_SKIP_BUTTON);
                iShowCountdown = jsonObject.optBoolean(KEY_SHOW_COUNTDOWN);
                waitTime = jsonObject.optLong(KEY_WAIT_TIME);
                showTime = jsonObject.optLong(KEY_SHOW_TIME);
                actionText = jsonObject.optString(KEY_ACTION_TEXT);
                score = jsonObject.optInt(KEY_SCORE);
            }
        }

        /**
         * The argument is ignored. A string set to null through a setter is dropped from the
         * output, because org.json removes a key whose value is null. Decoding that output then
         * yields an empty string in its place.
         */
        @Override
        public JSONObject encode(Object object) {

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject();

                jsonObject.put(KEY_VIDEO_URL, videoUrl);
                jsonObject.put(KEY_HTML_URL, htmlUrl);
                jsonObject.put(KEY_MUTE_BTN, isShowMuteButton);
                jsonObject.put(KEY_CLOSE_BTN, isShowCloseButton);
                jsonObject.put(KEY_DOWNLOAD_BTN, isShowDownloadButton);
                jsonObject.put(KEY_PROGRESS_BTN, isShowProgressButton);

                // Omitted when null or empty, so such a list decodes back as null on a fresh
                // object.
                if (imgUrls != null && !imgUrls.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (String url : imgUrls) {
                        jsonArray.put(url);
                    }
                    jsonObject.put(KEY_IMG_URLS, jsonArray);
                }

                jsonObject.put(KEY_ORIGINALITY_TITILE, originalityTitle);
                jsonObject.put(KEY_ORIGINALITY_DESC, originalityDesc);
                jsonObject.put(KEY_BORDER, border);
                jsonObject.put(KEY_CLOSE_BTN_DELAYSHOW, isCloseButtonDelayShow);
                jsonObject.put(KEY_CLOSE_BTN_DELAYSHOWTIMES, closeButtonDelayShowTimes);
                jsonObject.put(KEY_AD_SUB_TYPE, adSubType);
                jsonObject.put(KEY_APP_NAME, appName);
                jsonObject.put(KEY_LABEL_URL, boutiqueLabelUrl);
                jsonObject.put(KEY_CLOSE_URL, closeButtonUrl);
                jsonObject.put(KEY_PLAY_INTERVAL, playInterval);
                jsonObject.put(KEY_ANIMATION_EFFECT, animationEffect);
                jsonObject.put(KEY_SKIP_BUTTON, isShowSkipButton);
                jsonObject.put(KEY_SHOW_COUNTDOWN, iShowCountdown);
                jsonObject.put(KEY_WAIT_TIME, waitTime);
                jsonObject.put(KEY_SHOW_TIME, showTime);
                jsonObject.put(KEY_ACTION_TEXT, actionText);
                jsonObject.put(KEY_SCORE, score);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public boolean isShowMuteButton() {
            return isShowMuteButton;
        }

        public boolean isShowCloseButton() {
            return isShowCloseButton;
        }

        public boolean isShowDownloadButton() {
            return isShowDownloadButton;
        }

        public boolean isShowProgressButton() {
            return isShowProgressButton;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getOriginalityTitle() {
            return originalityTitle;
        }

        public String getOriginalityDesc() {
            return originalityDesc;
        }

        public String getBorder() {
            return border;
        }

        public boolean isCloseButtonDelayShow() {
            return isCloseButtonDelayShow;
        }

        public long getCloseButtonDelayShowTimes() {
            return closeButtonDelayShowTimes;
        }

        public String getAdSubType() {
            return adSubType;
        }

        public String getAppName() {
            return appName;
        }

        public String getBoutiqueLabelUrl() {
            return boutiqueLabelUrl;
        }

        public String getCloseButtonUrl() {
            return closeButtonUrl;
        }

        public long getPlayInterval() {
            return playInterval;
        }

        public int getAnimationEffect() {
            return animationEffect;
        }

        public boolean isShowSkipButton() {
            return isShowSkipButton;
        }

        /**
         * The name matches the field and its key "iShowCountdown", not the is-prefix used by the
         * other flags.
         */
        public boolean iShowCountdown() {
            return iShowCountdown;
        }

        public long getWaitTime() {
            return waitTime;
        }

        public long getShowTime() {
            return showTime;
        }

        public String getActionText() {
            return actionText;
        }

        public int getScore() {
            return score;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public void setShowMuteButton(boolean showMuteButton) {
            isShowMuteButton = showMuteButton;
        }

        public void setShowCloseButton(boolean showCloseButton) {
            isShowCloseButton = showCloseButton;
        }

        public void setShowDownloadButton(boolean showDownloadButton) {
            isShowDownloadButton = showDownloadButton;
        }

        public void setShowProgressButton(boolean showProgressButton) {
            isShowProgressButton = showProgressButton;
        }

        public void setImgUrls(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        public void setOriginalityTitle(String originalityTitle) {
            this.originalityTitle = originalityTitle;
        }

        public void setOriginalityDesc(String originalityDesc) {
            this.originalityDesc = originalityDesc;
        }

        public void setBorder(String border) {
            this.border = border;
        }

        public void setCloseButtonDelayShow(boolean closeButtonDelayShow) {
            isCloseButtonDelayShow = closeButtonDelayShow;
        }

        public void setCloseButtonDelayShowTimes(long closeButtonDelayShowTimes) {
            this.closeButtonDelayShowTimes = closeButtonDelayShowTimes;
        }

        public void setAdSubType(String adSubType) {
            this.adSubType = adSubType;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setBoutiqueLabelUrl(String boutiqueLabelUrl) {
            this.boutiqueLabelUrl = boutiqueLabelUrl;
        }

        public void setCloseButtonUrl(String closeButtonUrl) {
            this.closeButtonUrl = closeButtonUrl;
        }

        public void setPlayInterval(long playInterval) {
            this.playInterval = playInterval;
        }

        public void setAnimationEffect(int animationEffect) {
            this.animationEffect = animationEffect;
        }

        public void setShowSkipButton(boolean showSkipButton) {
            isShowSkipButton = showSkipButton;
        }

        /**
         * The setter keeps the same unusual prefix as the field it sets.
         */
        public void setiShowCountdown(boolean iShowCountdown) {
            this.iShowCountdown = iShowCountdown;
        }

        public void setWaitTime(long waitTime) {
            this.waitTime = waitTime;
        }

        public void setShowTime(long showTime) {
            this.showTime = showTime;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * Returns the internal list itself, so changes to it are seen by this AdData and by encode and
     * writeToParcel.
     */
    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public int getAdType() {
        return adType;
    }

    public String getBidId() {
        return bidId;
    }

    public String getDspId() {
        return dspId;
    }

    public String getOutBidId() {
        return outBidId;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getUsedTime() {
        return usedTime;
    }

    /**
     * Affects only AdInfo entries created by a later decode. Existing entries keep their pUsedTime
     * until setpUsedTime is called on them.
     */
    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    /**
     * Same rule as setUsedTime: entries that were already decoded keep their old pBlockId.
     */
    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setOutBidId(String outBidId) {
        this.outBidId = outBidId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Stores the list as given, without copying this object's ids, type, blockId or usedTime into
     * its entries.
     */
    public void setAdInfos(List<AdInfo> adInfos) {
        this.adInfos = adInfos;
    }

    /**
     * Unlike encode, this also keeps blockId and usedTime. The order int, four strings, int, list
     * must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adType);
        dest.writeString(bidId);
        dest.writeString(dspId);
        dest.writeString(outBidId);
        dest.writeString(blockId);
        dest.writeInt(usedTime);
        // writeList handles a null list and writes each AdInfo through its own writeToParcel.
        dest.writeList(adInfos);
    }

    /**
     * Rebuilds an AdData sent through a Parcel, reading the fields in the order writeToParcel
     * wrote them.
     */
    protected AdData(Parcel in) {
        adType = in.readInt();
        bidId = in.readString();
        dspId = in.readString();
        outBidId = in.readString();
        blockId = in.readString();
        usedTime = in.readInt();
        // The AdInfo class loader lets the parcel find AdInfo.CREATOR for each element. A list
        // written as null is read back as null.
        adInfos = in.readArrayList(AdInfo.class.getClassLoader());
    }

    /**
     * Used by the platform to rebuild an AdData from a Parcel, for example when it is passed in an
     * Intent extra.
     */
    public static final Creator<AdData> CREATOR = new Creator<AdData>() {

        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };
}
