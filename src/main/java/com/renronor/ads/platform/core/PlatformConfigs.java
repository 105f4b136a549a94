/*
 * Groups fixed identifiers for each ad platform in nested interfaces, each holding at least a NAME
 * string and an SDK VERSION string. Some also carry alternate names with suffixes such as _YS,
 * _CY, _V or _V2, older spellings marked _OLD, or package-qualified class names. Interface fields
 * are implicitly public static final, so every value here is a compile-time constant read as
 * PlatformConfigs.Platform.FIELD. Because string constants are inlined into the classes that read
 * them, a changed value only reaches code that is recompiled.
 */
package com.renronor.ads.platform.core;

/**
 * 平台配置<br>
 * 平台标识：Unity、Uniplay、Applovin、AdMob、Adcolony
 */
public final class PlatformConfigs {

    /** Adview */
    public interface AdView {
        /**
         * VERSION and VERSION_INTERNATIONAL are separate values, so code that reads one does not
         * see changes to the other.
         */
        String NAME = "Adview";
        /** Adview SDK version */
        String VERSION = "4.0.0";
        /** 对应国际版的Adview版本号 */
        String VERSION_INTERNATIONAL = "3.8.7";
    }

    /** Baidu */
    public interface Baidu {
        String NAME = "Baidu";
        /** 百度mssp sdk */
        String VERSION = "5.8.1";
    }

    /** Mobgi */
    public interface MobGi {
        String NAME = "Mobgi";
        String NAME_YS = "Mobgi_YS";
        String VERSION = "4.6.1.0";

        /** Mobgi单个平台插屏广告类名 */
        String CLASS_NAME_INTERSTITIAL = "com.renronor.ads.platform.interstitial.MobgiInterstitial";
        /** Mobgi单个平台视频广告类名 */
        String CLASS_NAME_VIDEO = "com.renronor.ads.platform.video.MobgiVideo";
        /** Mobgi单个平台开屏广告类名 */
        String CLASS_NAME_SPLASH = "com.renronor.ads.platform.splash.MobgiSplash";
        /** Mobgi单个平台插屏广告类名 */
        String CLASS_NAME_INTERSTITIAL_YS = "com.renronor.ads.platform.interstitial.Mobgi_YSInterstitial";
        /** Mobgi单个平台视频广告类名 */
        String CLASS_NAME_VIDEO_YS = "com.renronor.ads.platform.videonative.Mobgi_YSVideo";
        /** Mobgi单个平台开屏广告类名 */
        String CLASS_NAME_SPLASH_YS = "com.renronor.ads.platform.splash.Mobgi_YSSplash";
        /** Mobgi Native广告类名 */
        String CLASS_NAME_NATIVE = "com.renronor.ads.platform.nativead.MobgiNative";
    }


    /** GDT */
    public interface GDT {
        String NAME = "GDT";
        String NAME_YS = "GDT_YS";
        String NAME_V2 = "GDT_V2";
        /**
         * The old spelling is a different word ("New"), not just a different separator, so it
         * cannot be derived from NAME_V2.
         */
        String NAME_V2_OLD = "GDT_New";
        String VERSION = "4.70.940";
    }

    /** 头条 */
    public interface Toutiao {
        String NAME = "Toutiao";
        String NAME_YS = "Toutiao_YS";
        String NAME_V = "Toutiao_V";

        String NAME_CY = "Toutiao_CY";
        /**
         * The _OLD variant differs from NAME_CY only by using a hyphen instead of an underscore;
         * both spellings are kept as separate constants.
         */
        String NAME_CY_OLD = "Toutiao-CY";
        String NAME_V2 = "Toutiao_V2";
        /** 穿山甲 */
        String VERSION = "2.2.0.1";
    }

    /** sigmob */
    public interface SigMob {
        String NAME = "Sigmob";
        String VERSION = "2.9.2";
    }

    /** Uniplay */
    public interface Uniplay {
        String NAME = "Uniplay";
        String VERSION = "6.0.2";
    }

    /** Unity */
    public interface Unity {

        String NAME = "Unity";
        String NAME_CY = "Unity_CY";
        /**
         * As with Toutiao, the old name differs from NAME_CY only in its hyphen separator.
         */
        String NAME_CY_OLD = "Unity-CY";
        String VERSION = "3.0.1";
    }

    /** OneWay */
    public interface Oneway {
        String NAME = "Oneway";
        String VERSION = "2.3.4";
    }

    /** Mintegral */
    public interface Mintegral {
        /**
         * The NAME value is not the same word as the interface name, so refer to it through the
         * constant rather than typing the interface name as a string.
         */
        String NAME = "Mobvista";
        String NAME_CY = "Mobvista_CY";
        /**
         * The old value again differs from NAME_CY only by using a hyphen instead of an
         * underscore.
         */
        String NAME_CY_OLD = "Mobvista-CY";
        /** Mintegral SDK version */
        String VERSION = "9.10.0";
    }

    /** Vungle */
    public interface Vungle {
        String NAME = "Vungle";
        String VERSION = "6.3.18";
    }

    /** AdMob */
    public interface AdMob {
        String NAME = "AdMob";
        String VERSION = "17.1.3";
    }

    /** Applovin */
    public interface Applovin {
        String NAME = "Applovin";
        String VERSION = "9.7.1";
    }

    /** Adcolony */
    public interface Adcolony {
        String NAME = "Adcolony";
        String VERSION = "3.3.10";
    }


    /** InMobi */
    public interface InMobi {
        String NAME = "Inmobi";
        String NAME_CY = "Inmobi_CY";
        String NAME_CY_OLD = "Inmobi-CY";
        /** InMobi SDK版本 */
        String VERSION = "8.1.1";
    }


    /** ChartBoost */
    public interface ChartBoost {
        String NAME = "Chartboost";
        String VERSION = "6.5.1";
    }

    /** Facebook */
    public interface Facebook {
        String NAME = "Facebook";
        String VERSION = "5.3.1";
    }

    /** 云试玩 */
    public interface TxCloudTrial {
        /**
         * The NAME string is a different word from the interface name, so only the constant gives
         * the right value.
         */
        String NAME = "Txshiwan";
        /** 版本号 */
        String VERSION = "1.0.5";
    }

    /** Tapjoy */
    public interface TapJoy {
        String NAME = "Tapjoy";
        String VERSION = "11.11.0";
    }

    /** IronSource */
    public interface IronSource {
        /**
         * This NAME value is also a different word from the interface name.
         */
        String NAME = "Supersonic";
        /** Mediation SDK Version: 6.7.3 */
        String VERSION = "6.7.3";
    }

    /** 阿里云 */
    public interface Aliyun {
        String NAME = "Aliyun";
        String VERSION = "2.5.45";
        /**
         * A second name and version pair for a common component, kept separate from NAME and
         * VERSION.
         */
        String COMMON_NAME = "Aliyun-common";
        String COMMON_VERSION = "2.4.31";
    }

    /** 联想 */
    public interface Lenovo {
        /**
         * The NAME value adds a suffix that is not in the interface name.
         */
        String NAME = "LenovoAd";
        /** Mediation SDK Version: 3.3*/
        String VERSION = "3.3";
    }

    /** 魅族 */
    public interface MeiZu {
        String NAME = "Meizu";
        String VERSION = "3.0.0";
    }

    /** OPPO */
    public interface OPPO {
        String NAME = "Oppo";
        String NAME_YS = "Oppo_YS";
        String VERSION = "3.1.3";
    }

    /** VIVO */
    public interface Vivo {
        String NAME = "Vivo";
        String NAME_YS = "Vivo_YS";
        String VERSION = "3.0.0.0";
    }

    /** 小米 */
    public interface XiaoMi {
        String NAME = "Xiaomi";

        String VERSION = "20190108";
    }

}
