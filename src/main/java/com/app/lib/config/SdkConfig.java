/*
 * Holds the SDK's process-wide server address table as static fields and chooses which set of
 * endpoints is live. init stores the context, gets a platform id (online, sandbox, test or dev)
 * from EnvConfigLoader and hands it to initPlatform. initPlatform first scans a back_d directory
 * under skynetDir once per process, which can set backdoorEnabled for DebugController. It then
 * reads and validates game_type and sdk_type from SettingsStore and assigns the service, feed,
 * secure, init, payment, SNS, ad, stat and push URLs for that platform, letting RemoteConfig
 * values replace some of them. The static initializer builds extra endpoint strings, seeds
 * defaults that match the online platform with game type 2, and creates the storage directory.
 */
package com.app.lib.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.s1.json.core.JsonMapper;
import com.s1.lib.debug.DebugController;
import com.sdk.lib.internal.AddressManager;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.SettingsStore;
import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.StreamUtil;

import java.io.File;

/**
 * 服务端地址动态配置
 */
public final class SdkConfig {

    /**
     * Set only by init. checkBackdoor requires it to be non-null, and initPlatform's version log
     * passes it to RemoteConfig.getInstance, so init must assign it before either of them runs.
     */
    static Context appContext;
    /**
     * Within this class only setDebugMode writes this flag.
     */
    public static boolean debugEnabled;
    /**
     * Turned on by the back_d scan in checkBackdoor or initPlatform, and no code in this class
     * turns it off again. initPlatform forwards its value to DebugController.setEnabled.
     */
    public static boolean backdoorEnabled;

    /**
     * Compares against 1. The static block starts gameType at 2, so this returns false until
     * initPlatform reads a game_type setting of 1 from SettingsStore.
     */
    public static boolean isOnline() {
        return gameType == GAME_TYPE_ONLINE_VALUE;
    }

    /**
     * Public type 1 maps to the online domain file URL and private type 2 to the leisure one. Any
     * other value matches no case and returns null. The parameter shadows the static gameType, so
     * the stored setting plays no part here.
     */
    public static String getDomainFileUrl(int gameType) {
        String domainFileName = null;
        switch (gameType) {
            case GAME_TYPE_PUBLIC: {
                domainFileName = onlineDomainFileUrl;
                break;
            }
            case GAME_TYPE_PRIVATE: {
                domainFileName = leisureDomainFileUrl;
                break;
            }
        }
        return domainFileName;
    }

    /**
     * Example: for package com.demo.game the result is domainDatBaseUrl followed by
     * sdk-com.demo.game-domain.dat. initPlatform may replace the base with domain_url from
     * RemoteConfig, so the result depends on whether initPlatform has already run.
     */
    public static String getDomainFileName(Context context) {
        return domainDatBaseUrl + "sdk-" + context.getPackageName() + "-domain.dat";
    }

    /**
     * These values equal GAME_TYPE_PUBLIC and GAME_TYPE_PRIVATE, and the code compares gameType
     * against both pairs interchangeably. Changing one number without its twin would send the same
     * setting down different branches.
     */
    private static final int GAME_TYPE_ONLINE_VALUE = 1;
    private static final int GAME_TYPE_PRIVATE_VALUE = 2;

    public static final int GAME_TYPE_PUBLIC = 1;
    public static final int GAME_TYPE_PRIVATE = 2;
    /**
     * These are the ids used by the switch in resetUrls and initPlatform. Both methods turn -1
     * into PLATFORM_ONLINE first. Any other unknown id matches no case and leaves every URL
     * untouched, but it is still stored in platform.
     */
    public static final int PLATFORM_ONLINE = 1;
    public static final int PLATFORM_SANDBOX = 2;
    public static final int PLATFORM_TEST = 3;
    public static final int PLATFORM_DEV = 4;

    /**
     * Several constants in this table hold identical text under different names, and each switch
     * case picks a constant by name. Editing one of them does not change its twin.
     */
    private static final String SANDBOX_FEED_URL_2 = "https://sandbox-cg.feed.gamehub.example/";
    public static final String SANDBOX_FEED_URL = "https://sandbox-cg.feed.gamehub.example/";
    private static final String SANDBOX_SECURE_URL = "https://sandbox-cg.secure.gamehub.example/";

    private static final String ONLINE_SERVICE_URL_2 = "https://ol.service.gamehub.example:443/";
    private static final String ONLINE_FEED_URL_2 = "https://ol.feed.gamehub.example:443/";
    private static final String ONLINE_FEED_URL = "https://ol.feed.gamehub.example:443/";
    private static final String ONLINE_SECURE_URL = "https://ol.secure.gamehub.example:443/";

    private static final String SOL_FEED_URL = "https://sol.feed.gamehub.example:443/";
    private static final String SOL_SECURE_URL = "https://sol.secure.gamehub.example:443/";

    private static final String DEV_FEED_URL = "http://dev.feed.devlab.example/";
    public static final String TEST_FEED_URL = "http://test.feed.devlab.example:81/";
    private static final String DEV_SECURE_URL = "http://dev.secure.devlab.example/";
    public static final String TEST_SECURE_URL = "http://test.secure.devlab.example:81/";

    private static final String ONLINE_SERVICE_URL = "https://ol.service.gamehub.example:443/";
    public static final String IN1_SERVICE_URL_2 = "https://in1.service.gamehub.example:443/";
    private static final String IN1_SERVICE_URL = "https://in1.service.gamehub.example:443/";

    public static final String IN1_FEED_URL_2 = "https://in1.feed.gamehub.example:443/";
    private static final String IN1_FEED_URL = "https://in1.feed.gamehub.example:443/";

    private static final String IN1_SECURE_URL = "https://in1.secure.gamehub.example:443/";
    public static final String IN1_FEED_URL_3 = "https://in1.feed.gamehub.example:443/";
    private static final String V1_FEED_URL = "https://v1-feed.vendorsite.example:443/";
    public static final String VCOD_FEED_URL = "http://vcod.feed.gamehub.example/";

    private static final String SDK_PAY_URL = "https://sdkpay.gamehub.example/";
    private static final String DEV_PAY_URL = "http://payv3.dev.devlab.example/";
    private static final String SANDBOX_PAY_URL = "https://sandbox-cgpay.gamehub.example/";
    private static final String TEST_PAY_URL = "http://test.pay.gamehub.example/";

    private static final String GS_SNS_URL = "https://sns.gs.gamehub.example:443/";
    private static final String DEV_SNS_SDK_URL = "http://dev.sns.sdk.devlab.example/";
    private static final String DEV_SNS_SDK_SECURE_URL = "https://dev.sns.sdk.devlab.example/";
    private static final String DEV_SNS_SDK_URL_ALT = "http://dev.sns.sdk.devlab.example/";

    private static final String TEST_SNS_SECURE_URL = "http://test.secure.sns.devlab.example:81/";
    private static final String ONLINE_SNS_SECURE_URL = "https://ol.sns.secure.gamehub.example:443/";
    private static final String IN1_SNS_SECURE_URL = "https://in1.sns.secure.gamehub.example:80/";

    private static final String ONLINE_SNS_FEED_URL = "https://ol.sns.feed.gamehub.example:80/";
    private static final String IN1_SNS_FEED_URL = "https://in1.sns.feed.gamehub.example:80/";

    private static final String STAT_URL = "https://stat.gamehub.example:443/";

    /**
     * Latches the back_d scan so it runs at most once per process. Once this is true, neither
     * checkBackdoor nor initPlatform scans again, even if the directory is created later.
     */
    private static boolean backdoorChecked;
    /**
     * Holds 1 or 2 after initPlatform validates it. isOnline reads it, and so do the game-type
     * branches in resetUrls.
     */
    private static int gameType;
    /**
     * Records the last id that went through the switch, after -1 has become 1. initPlatform calls
     * AddressManager.loadCachedAddress only when this ends as PLATFORM_ONLINE.
     */
    public static int platform = PLATFORM_ONLINE;
    /**
     * The field initializers set these to null. The static block, which comes later in the text
     * and therefore runs later, overwrites both of them.
     */
    public static String lanServerUrl = null;
    public static String lanBackupUrl = null;
    /**
     * These defaults match the online platform with private game type 2, the gameType the static
     * block sets. Code that reads them before init sees the same set that initPlatform picks when
     * no RemoteConfig override is present.
     */
    public static String serviceUrl = IN1_SERVICE_URL;
    public static String feedUrl = IN1_FEED_URL;
    public static String secureUrl = IN1_SECURE_URL;
    public static String initUrl = IN1_FEED_URL;
    public static String statUrl = STAT_URL;
    public static String paymentUrl = SDK_PAY_URL;
    public static String snsUrl = GS_SNS_URL;
    private static final String ONLINE_FEED_URL_ALT = "https://ol.feed.mirrorhub.example:443/";

    public static String fallbackServerUrl;
    /**
     * These are blank finals, so Java requires each one to be assigned exactly once in the static
     * block. The assembled strings are stored there.
     */
    private static final String adApiBaseUrl;
    private static final String devAdApiUrl;
    private static final String testAdApiUrl;
    private static final String adStatBaseUrl;
    private static final String testAdStatUrl;
    private static final String devAdStatUrl;
    /**
     * Being private, these fields are written only by the static block. The switches copy them
     * into the public pushUrl and apiP8Url fields.
     */
    private static String pushBaseUrl;
    private static String testP8Url;
    private static String devP8Url;
    private static String apiP8BaseUrl;
    private static String testApiP8Url;
    private static String devP8AltUrl;
    /**
     * Other code reads these live endpoints. The static block seeds them with the online variants,
     * and the test and dev cases replace them. The sandbox case leaves whatever values they
     * already hold.
     */
    public static String apiUrl;
    public static String adStatUrl;
    public static String pushUrl;
    public static String apiP8Url;
    /**
     * Seeded in the static block. initPlatform may replace domainDatBaseUrl with domain_url, and
     * that changes what getDomainFileName returns.
     */
    public static String onlineDomainFileUrl;
    public static String leisureDomainFileUrl;
    public static String domainDatBaseUrl;
    /**
     * Holds 1 or 2 after initPlatform validates it. In the online branch for game type 1, a value
     * of 1 picks the ONLINE feed and secure URLs, and any other value picks the SOL ones.
     */
    public static int sdkType;
    /**
     * The static block sets this to false. While it is false, a back_d sum of 100 does not enable
     * backdoorEnabled; only a sum of 111 does.
     */
    private static boolean backdoorArmed;
    /**
     * showToast creates this lazily on the main looper.
     */
    private static Handler mainHandler;

    private static DesCipher initConfigStore;

    private static final String SERVER_CONFIG_FILE_NAME = "server_config.data";
    private static final String CONFIG_FILE_NAME = "config.data";

    /**
     * Resolved once, at class load, from the external storage path. It is declared before the
     * static block, so it is already set when the block calls mkdirs. checkBackdoor, initPlatform
     * and loadConfig all create their files relative to this path.
     */
    public static final String skynetDir = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/";

    private static final String LOG_TAG = "Skynet";

    static {
        // One builder serves every address, and setLength(0) empties it between blocks. Removing
        // any of those resets would make the next address start with the previous one. The
        // capacity of 32 is only a starting size; longer strings make the builder grow.
        StringBuilder sb;
        // 以下地址在运行时逐字符拼接
        sb = new StringBuilder(32);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append('s');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('a');
        sb.append('p');
        sb.append('i');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append(':');
        sb.append('4');
        sb.append('4');
        sb.append('3');
        sb.append('/');
        // This becomes the default apiUrl, and the online case restores it.
        adApiBaseUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('d');
        sb.append('e');
        sb.append('v');
        sb.append('.');
        sb.append('a');
        sb.append('p');
        sb.append('i');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        // The test and dev cases copy this into apiUrl.
        devAdApiUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('t');
        sb.append('e');
        sb.append('s');
        sb.append('t');
        sb.append('.');
        sb.append('a');
        sb.append('p');
        sb.append('i');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        testAdApiUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('s');
        sb.append('t');
        sb.append('a');
        sb.append('t');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        // This becomes the default adStatUrl, and the online case restores it.
        adStatBaseUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('t');
        sb.append('e');
        sb.append('s');
        sb.append('t');
        sb.append('.');
        sb.append('s');
        sb.append('t');
        sb.append('a');
        sb.append('t');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        testAdStatUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('d');
        sb.append('e');
        sb.append('v');
        sb.append('.');
        sb.append('s');
        sb.append('t');
        sb.append('a');
        sb.append('t');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        // The test and dev cases copy this into adStatUrl.
        devAdStatUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append('s');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('p');
        sb.append('u');
        sb.append('s');
        sb.append('h');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append(':');
        sb.append('4');
        sb.append('4');
        sb.append('3');
        sb.append('/');
        // This becomes the default pushUrl, and the online case restores it.
        pushBaseUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('t');
        sb.append('e');
        sb.append('s');
        sb.append('t');
        sb.append('.');
        sb.append('p');
        sb.append('8');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        testP8Url = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('d');
        sb.append('e');
        sb.append('v');
        sb.append('.');
        sb.append('p');
        sb.append('8');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        // The test and dev cases copy this into pushUrl.
        devP8Url = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('a');
        sb.append('p');
        sb.append('i');
        sb.append('.');
        sb.append('p');
        sb.append('8');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        // This becomes the default apiP8Url, and the online case restores it.
        apiP8BaseUrl = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('t');
        sb.append('e');
        sb.append('s');
        sb.append('t');
        sb.append('.');
        sb.append('a');
        sb.append('p');
        sb.append('i');
        sb.append('.');
        sb.append('p');
        sb.append('8');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        testApiP8Url = sb.toString();

        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('d');
        sb.append('e');
        sb.append('v');
        sb.append('.');
        sb.append('p');
        sb.append('8');
        sb.append('.');
        sb.append('a');
        sb.append('d');
        sb.append('n');
        sb.append('e');
        sb.append('t');
        sb.append('.');
        sb.append('e');
        sb.append('x');
        sb.append('a');
        sb.append('m');
        sb.append('p');
        sb.append('l');
        sb.append('e');
        sb.append('/');
        // The test and dev cases copy this into apiP8Url. pushUrl and apiP8Url get separately
        // built strings in those cases.
        devP8AltUrl = sb.toString();

        //http://192.168.2.44:8082/
        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('1');
        sb.append('9');
        sb.append('2');
        sb.append('.');
        sb.append('1');
        sb.append('6');
        sb.append('8');
        sb.append('.');
        sb.append('2');
        sb.append('.');
        sb.append('4');
        sb.append('4');
        sb.append(':');
        sb.append('8');
        sb.append('0');
        sb.append('8');
        sb.append('2');
        sb.append('/');
        // Replaces the null from the field initializer. lanBackupUrl below is handled the same
        // way.
        lanServerUrl = sb.toString();

        //http://192.168.2.181:8091/
        sb.setLength(0);
        sb.append('h');
        sb.append('t');
        sb.append('t');
        sb.append('p');
        sb.append(':');
        sb.append('/');
        sb.append('/');
        sb.append('1');
        sb.append('9');
        sb.append('2');
        sb.append('.');
        sb.append('1');
        sb.append('6');
        sb.append('8');
        sb.append('.');
        sb.append('2');
        sb.append('.');
        sb.append('1');
        sb.append('8');
        sb.append('1');
        sb.append(':');
        sb.append('8');
        sb.append('0');
        sb.append('9');
        sb.append('1');
        sb.append('/');
        lanBackupUrl = sb.toString();


        // Seeds the live fields with the online variants so they are non-null before initPlatform
        // runs. The online case repeats these same assignments.
        apiUrl = adApiBaseUrl;
        adStatUrl = adStatBaseUrl;
        pushUrl = pushBaseUrl;
        apiP8Url = apiP8BaseUrl;
        onlineDomainFileUrl = "http://dl.gamehub.example/sdk/sdk-online-domain.dat";
        leisureDomainFileUrl = "http://dl.gamehub.example/sdk/sdk-leisure-domain.dat";
        domainDatBaseUrl = "http://dl.gamehub.example/sdk/";
        // Game type 2 and SDK type 1 match the fallbacks that initPlatform uses when a setting is
        // missing or invalid.
        gameType = 2;
        sdkType = 1;

        backdoorArmed = false;
        initConfigStore = new DesCipher("initconfig");
        File skynetFolder = new File(skynetDir);
        // The result of mkdirs is not checked. If the directory cannot be created, back.exists()
        // is false and config.data is absent, so loadConfig passes -1.
        if (!skynetFolder.exists()) {
            skynetFolder.mkdirs();
        }
    }

    /**
     * 重置 地址
     */
    private static void resetUrls(int platformId) {
        // Reapplies the URL table for platformId using the gameType and sdkType already stored. It
        // does not reread SettingsStore, scan back_d or touch domainDatBaseUrl. As in
        // initPlatform, -1 stands for the online platform.
        if (platformId == -1) {
            platformId = PLATFORM_ONLINE;
        }
        // Any non-empty change_url option makes feed, secure, init and payment come from
        // getChangedValue. When it is empty, feed, secure and init come from getValue, and payment
        // falls back to a built-in constant.
        String isOL = RemoteConfig.getInstance().getOption("change_url");
        switch (platformId) {
            case PLATFORM_ONLINE: {

                // Game type 2 starts from the IN1 set and then takes each RemoteConfig value that
                // is non-empty. Example: service_url is empty and feed_url is X, so serviceUrl
                // stays IN1 and feedUrl becomes X.
                if (gameType == GAME_TYPE_PRIVATE_VALUE) {
                    serviceUrl = IN1_SERVICE_URL;
                    feedUrl = IN1_FEED_URL;
                    secureUrl = IN1_SECURE_URL;
                    initUrl = IN1_FEED_URL;

                    // These local variables shadow the static fields of the same names, which is
                    // why the writes say SdkConfig. Dropping that prefix would assign only the
                    // local and leave the configuration unchanged. service_url is always read with
                    // getValue, even when change_url is set.
                    String serviceUrl = RemoteConfig.getInstance().getValue("service_url");
                    if (!TextUtils.isEmpty(serviceUrl)) {
                        SdkConfig.serviceUrl = serviceUrl;
                    }
                    String feedUrl;
                    if (!TextUtils.isEmpty(isOL)) {
                        feedUrl = RemoteConfig.getInstance().getChangedValue("feed_url");
                    } else {
                        feedUrl = RemoteConfig.getInstance().getValue("feed_url");
                    }
                    if (!TextUtils.isEmpty(feedUrl)) {
                        SdkConfig.feedUrl = feedUrl;
                    }
                    String secureUrl;
                    if (!TextUtils.isEmpty(isOL)) {
                        secureUrl = RemoteConfig.getInstance().getChangedValue("secure_url");
                    } else {
                        secureUrl = RemoteConfig.getInstance().getValue("secure_url");

                    }
                    if (!TextUtils.isEmpty(secureUrl)) {
                        SdkConfig.secureUrl = secureUrl;
                    }
                    String initUrl;
                    if (!TextUtils.isEmpty(isOL)) {
                        initUrl = RemoteConfig.getInstance().getChangedValue("init_url");
                    } else {
                        initUrl = RemoteConfig.getInstance().getValue("init_url");
                    }
                    if (!TextUtils.isEmpty(initUrl)) {
                        SdkConfig.initUrl = initUrl;
                    }
                } else {//online
                    // Game type 1 uses fixed addresses and takes no RemoteConfig override here.
                    // initUrl uses ONLINE_FEED_URL_2.
                    serviceUrl = ONLINE_SERVICE_URL;
                    initUrl = ONLINE_FEED_URL_2;
                    if (sdkType == 1) {
                        feedUrl = ONLINE_FEED_URL;
                        secureUrl = ONLINE_SECURE_URL;
                    } else {
                        feedUrl = SOL_FEED_URL;
                        secureUrl = SOL_SECURE_URL;
                    }
                }
                apiUrl = adApiBaseUrl;
                adStatUrl = adStatBaseUrl;
                // The RemoteConfig payment URL is used only when change_url and payment_url are
                // both non-empty. Example: change_url is set but payment_url is empty, so
                // SDK_PAY_URL is used.
                String paymentUrl = RemoteConfig.getInstance().getChangedValue("payment_url");
                if (TextUtils.isEmpty(isOL) || TextUtils.isEmpty(paymentUrl)) {
                    paymentUrl = SDK_PAY_URL;
                }
                SdkConfig.paymentUrl = paymentUrl;
                snsUrl = GS_SNS_URL;
                pushUrl = pushBaseUrl;
                apiP8Url = apiP8BaseUrl;
                break;
            }
            case PLATFORM_SANDBOX: {
                // The toast is posted to the main thread. This case leaves apiUrl, adStatUrl,
                // pushUrl, apiP8Url and initUrl with whatever values they already hold, and
                // applies no RemoteConfig override.
                showToast("前方中能===========》这里是沙盒环境");
                serviceUrl = "http://sb1.service.gamehub.example:80/";
                if (gameType == GAME_TYPE_ONLINE_VALUE) {
                    feedUrl = "http://sb1.ol.feed.gamehub.example/";
                    secureUrl = "http://sb1.ol.secure.gamehub.example/";
                } else {
                    feedUrl = SANDBOX_FEED_URL;
                    secureUrl = SANDBOX_SECURE_URL;
                }

                paymentUrl = SANDBOX_PAY_URL;
                snsUrl = DEV_SNS_SDK_SECURE_URL;
                break;
            }
            case PLATFORM_TEST: {
                showToast("前方高能===========》这里是测试环境");
                // Game type 1 picks the DEV feed and secure constants, and any other type picks
                // the TEST ones.
                if (gameType == GAME_TYPE_ONLINE_VALUE) {
                    feedUrl = DEV_FEED_URL;
                    secureUrl = DEV_SECURE_URL;
                } else {
                    feedUrl = TEST_FEED_URL;
                    secureUrl = TEST_SECURE_URL;
                }
                serviceUrl = "http://test.service.devlab.example:81/";
                apiUrl = devAdApiUrl;
                adStatUrl = devAdStatUrl;
                paymentUrl = DEV_PAY_URL;
                snsUrl = DEV_SNS_SDK_URL;
                pushUrl = devP8Url;
                apiP8Url = devP8AltUrl;
                // These locals start as empty strings. With change_url empty, none of them is
                // applied, so the fixed test URLs stay and initUrl keeps its previous value.
                String feedUrl = "";
                String secureUrl = "";
                String initUrl = "";
                Log.d(LOG_TAG, "changeUrl:" + isOL);
                if (!TextUtils.isEmpty(isOL)) {
                    feedUrl = RemoteConfig.getInstance().getChangedValue("feed_url");
                    secureUrl = RemoteConfig.getInstance().getChangedValue("secure_url");
                    initUrl = RemoteConfig.getInstance().getChangedValue("init_url");
                }
                Log.d(LOG_TAG, "feed_url:" + feedUrl + "\n secure_url:" + secureUrl + "\n init_url:" + initUrl);
                if (!TextUtils.isEmpty(feedUrl)) {
                    SdkConfig.feedUrl = feedUrl;
                }
                if (!TextUtils.isEmpty(secureUrl)) {
                    SdkConfig.secureUrl = secureUrl;
                }
                if (!TextUtils.isEmpty(initUrl)) {
                    SdkConfig.initUrl = initUrl;
                }
                // Uses the same rule as the online case, but the fallback is DEV_PAY_URL.
                String paymentUrl = RemoteConfig.getInstance().getChangedValue("payment_url");
                if (TextUtils.isEmpty(isOL) || TextUtils.isEmpty(paymentUrl)) {
                    paymentUrl = DEV_PAY_URL;
                }
                SdkConfig.paymentUrl = paymentUrl;
                break;
            }
            case PLATFORM_DEV: {
                showToast("前方高能===========》这里是开发环境");
                // Uses fixed TEST feed and secure URLs whatever the game type, with no
                // RemoteConfig override. initUrl is not assigned in this case.
                feedUrl = TEST_FEED_URL;
                secureUrl = TEST_SECURE_URL;
                serviceUrl = "http://test.service.devlab.example:81/";
                apiUrl = devAdApiUrl;
                adStatUrl = devAdStatUrl;
                paymentUrl = DEV_PAY_URL;
                snsUrl = DEV_SNS_SDK_URL;
                pushUrl = devP8Url;
                apiP8Url = devP8AltUrl;
                break;
            }

        }
        // Stored after the switch, even for an id that matched no case.
        platform = platformId;
    }

    /**
     * 检查 back_d 目录下的后门标记
     */
    private static void checkBackdoor() {
        // Does nothing after the first call in a process. The scan requires skynetDir/back_d to
        // exist, appContext to be set and the app to be debuggable.
        if (!backdoorChecked) {
            int v = 0;
            File back = new File(skynetDir, "back_d");
            if (back.exists() && appContext != null && isDebuggable(appContext)) {
                String[] content = back.list();
                if (content != null) {
                    try {
                        // Each entry name is parsed as an integer and added to the sum. The first
                        // name that is not a number ends the loop through the catch, and the sum
                        // collected so far is kept. Example: the names 100 and 11 give 111.
                        // File.list makes no promise about order, so a non-numeric name can cut
                        // off a different subset on each run.
                        for (String s : content) {
                            v += Integer.parseInt(s);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    // A sum of 100 counts only while backdoorArmed is true, and 111 counts
                    // unconditionally. Any other sum leaves the flag as it was.
                    if (v == 100 && backdoorArmed) {
                        Log.i(LOG_TAG, "found another way to go to happiness or hell");
                        backdoorEnabled = true;
                    } else if (v == 111) {
                        Log.i(LOG_TAG, "this is a backdoor");
                        backdoorEnabled = true;
                    }
                }
            }
            // Set even when the directory is missing or the app is not debuggable, so the outcome
            // stays fixed for the life of the process.
            backdoorChecked = true;
        }
    }

    /**
     * The full setup path runs in this order: the back_d scan, the DebugController update, reading
     * and validating the settings, the same platform switch as resetUrls, the domain_url override,
     * recording the platform and loading cached addresses for online. loadConfig and init both end
     * here.
     */
    private static void initPlatform(Context context, int platformId) {
        int v = 0;
        // Performs the same scan as checkBackdoor, but uses the context parameter instead of
        // appContext. That lets it run when called through loadConfig without init having set
        // appContext.
        if (!backdoorChecked) {
            File back = new File(skynetDir, "back_d");
            if (back.exists() && isDebuggable(context)) {
                String[] content = back.list();
                if (content != null) {
                    try {
                        for (String s : content) {
                            v += Integer.parseInt(s);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    if (v == 100 && backdoorArmed) {
                        Log.i(LOG_TAG, "found another way to go to happiness or hell");
                        backdoorEnabled = true;
                    } else if (v == 111) {
                        Log.i(LOG_TAG, "this is a backdoor");
                        backdoorEnabled = true;
                    }
                }
            }
            backdoorChecked = true;
        }
        // Called on every invocation, including when the scan is skipped, and passes the value
        // latched earlier.
        DebugController.setEnabled(backdoorEnabled);
        String gt = SettingsStore.getInstance(context).getConfig("game_type");
        // A missing setting gives 2, and 1 or 2 are kept as read. Example: 7 gives 2, and abc
        // makes parseInt throw, so the trace is printed and the value stays 2.
        int gameType = GAME_TYPE_PRIVATE;
        if (!TextUtils.isEmpty(gt)) {
            try {
                int gameT = Integer.parseInt(gt);
                if (gameT != GAME_TYPE_PRIVATE_VALUE && gameT != GAME_TYPE_ONLINE_VALUE) {
                    gameType = GAME_TYPE_PRIVATE;
                } else {
                    gameType = gameT;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Stored before the switch so that isOnline and any later resetUrls see it. The switch
        // below reads the local variable, which holds the same value.
        SdkConfig.gameType = gameType;
        // Validated the same way as game_type. A missing, non-numeric or out-of-range value gives
        // 1.
        int sdkType = 1;
        String strSdkType = SettingsStore.getInstance(context).getConfig("sdk_type");
        if (!TextUtils.isEmpty(strSdkType)) {
            try {
                int type = Integer.parseInt(strSdkType);
                if (type != 1 && type != 2) {
                    sdkType = 1;
                } else {
                    sdkType = type;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        SdkConfig.sdkType = sdkType;
        if (platformId == -1) {
            platformId = PLATFORM_ONLINE;
        }
        String isOL = RemoteConfig.getInstance().getOption("change_url");
        // This switch duplicates the one in resetUrls, except that it reads the freshly validated
        // local gameType and sdkType. Change both switches together, or the two paths will pick
        // different endpoints for the same platform.
        switch (platformId) {
            case PLATFORM_ONLINE: {
                if (gameType == GAME_TYPE_PRIVATE_VALUE) {
                    serviceUrl = IN1_SERVICE_URL;
                    feedUrl = IN1_FEED_URL;
                    secureUrl = IN1_SECURE_URL;
                    initUrl = IN1_FEED_URL;

                    String serviceUrl = RemoteConfig.getInstance().getValue("service_url");
                    if (!TextUtils.isEmpty(serviceUrl)) {
                        SdkConfig.serviceUrl = serviceUrl;
                    }
                    String feedUrl;
                    if (!TextUtils.isEmpty(isOL)) {
                        feedUrl = RemoteConfig.getInstance().getChangedValue("feed_url");
                    } else {
                        feedUrl = RemoteConfig.getInstance().getValue("feed_url");
                    }
                    if (!TextUtils.isEmpty(feedUrl)) {
                        SdkConfig.feedUrl = feedUrl;
                    }
                    String secureUrl;
                    if (!TextUtils.isEmpty(isOL)) {
                        secureUrl = RemoteConfig.getInstance().getChangedValue("secure_url");
                    } else {
                        secureUrl = RemoteConfig.getInstance().getValue("secure_url");

                    }
                    if (!TextUtils.isEmpty(secureUrl)) {
                        SdkConfig.secureUrl = secureUrl;
                    }
                    String initUrl;
                    if (!TextUtils.isEmpty(isOL)) {
                        initUrl = RemoteConfig.getInstance().getChangedValue("init_url");
                    } else {
                        initUrl = RemoteConfig.getInstance().getValue("init_url");
                    }
                    if (!TextUtils.isEmpty(initUrl)) {
                        SdkConfig.initUrl = initUrl;
                    }
                } else {//online
                    serviceUrl = ONLINE_SERVICE_URL;
                    initUrl = ONLINE_FEED_URL_2;
                    if (sdkType == 1) {
                        feedUrl = ONLINE_FEED_URL;
                        secureUrl = ONLINE_SECURE_URL;
                    } else {
                        feedUrl = SOL_FEED_URL;
                        secureUrl = SOL_SECURE_URL;
                    }
                }
                apiUrl = adApiBaseUrl;
                adStatUrl = adStatBaseUrl;
                String paymentUrl = RemoteConfig.getInstance().getChangedValue("payment_url");
                if (TextUtils.isEmpty(isOL) || TextUtils.isEmpty(paymentUrl)) {
                    paymentUrl = SDK_PAY_URL;
                }
                SdkConfig.paymentUrl = paymentUrl;
                snsUrl = GS_SNS_URL;
                pushUrl = pushBaseUrl;
                apiP8Url = apiP8BaseUrl;
                break;
            }
            case PLATFORM_SANDBOX: {
                showToast("前方中能===========》这里是沙盒环境");
                serviceUrl = "http://sb1.service.gamehub.example:80/";
                if (gameType == GAME_TYPE_ONLINE_VALUE) {
                    feedUrl = "http://sb1.ol.feed.gamehub.example/";
                    secureUrl = "http://sb1.ol.secure.gamehub.example/";
                } else {
                    feedUrl = SANDBOX_FEED_URL;
                    secureUrl = SANDBOX_SECURE_URL;
                }
                paymentUrl = SANDBOX_PAY_URL;
                snsUrl = DEV_SNS_SDK_SECURE_URL;
                break;
            }
            case PLATFORM_TEST: {
                showToast("前方高能===========》这里是测试环境");
                if (gameType == GAME_TYPE_ONLINE_VALUE) {
                    feedUrl = DEV_FEED_URL;
                    secureUrl = DEV_SECURE_URL;
                } else {
                    feedUrl = TEST_FEED_URL;
                    secureUrl = TEST_SECURE_URL;
                }
                serviceUrl = "http://test.service.devlab.example:81/";
                apiUrl = devAdApiUrl;
                adStatUrl = devAdStatUrl;
                paymentUrl = DEV_PAY_URL;
                snsUrl = DEV_SNS_SDK_URL;
                pushUrl = devP8Url;
                apiP8Url = devP8AltUrl;
                String feedUrl = "";
                String secureUrl = "";
                String initUrl = "";
                Log.d(LOG_TAG, "changeUrl:" + isOL);
                if (!TextUtils.isEmpty(isOL)) {
                    feedUrl = RemoteConfig.getInstance().getChangedValue("feed_url");
                    secureUrl = RemoteConfig.getInstance().getChangedValue("secure_url");
                    initUrl = RemoteConfig.getInstance().getChangedValue("init_url");
                }
                Log.d(LOG_TAG, "feed_url:" + feedUrl + "\n secure_url:" + secureUrl + "\n init_url:" + initUrl);
                if (!TextUtils.isEmpty(feedUrl)) {
                    SdkConfig.feedUrl = feedUrl;
                }
                if (!TextUtils.isEmpty(secureUrl)) {
                    SdkConfig.secureUrl = secureUrl;
                }
                if (!TextUtils.isEmpty(initUrl)) {
                    SdkConfig.initUrl = initUrl;
                }
                String paymentUrl = RemoteConfig.getInstance().getChangedValue("payment_url");
                if (TextUtils.isEmpty(isOL) || TextUtils.isEmpty(paymentUrl)) {
                    paymentUrl = DEV_PAY_URL;
                }
                SdkConfig.paymentUrl = paymentUrl;
                break;
            }
            case PLATFORM_DEV: {
                showToast("前方高能===========》这里是开发环境");
                feedUrl = TEST_FEED_URL;
                secureUrl = TEST_SECURE_URL;
                serviceUrl = "http://test.service.devlab.example:81/";
                apiUrl = devAdApiUrl;
                adStatUrl = devAdStatUrl;
                paymentUrl = DEV_PAY_URL;
                snsUrl = DEV_SNS_SDK_URL;
                pushUrl = devP8Url;
                apiP8Url = devP8AltUrl;
                break;
            }
        }

        // 地址列表文件的下载地址可由配置 domain_url 指定
        String domainUrl = RemoteConfig.getInstance().getValue("domain_url");
        // An empty value keeps the base from the static block. A non-empty one changes every later
        // result of getDomainFileName.
        if (!TextUtils.isEmpty(domainUrl)) {
            domainDatBaseUrl = domainUrl;
        }
        // The value is stored before the logs and the address check below read it.
        platform = platformId;
        Log.i(LOG_TAG, "pf=" + SdkConfig.platform);
        Log.i(LOG_TAG, "gt=" + gameType);
        // Passes appContext rather than the context parameter, so this line relies on init having
        // run first.
        Log.i(LOG_TAG, "version=" + RemoteConfig.getInstance(appContext).getVersion());
        if (SdkConfig.platform == PLATFORM_ONLINE) {
            // Only the online platform calls AddressManager.loadCachedAddress. Sandbox, test and
            // dev keep exactly the URLs the switch chose.
            AddressManager.loadCachedAddress(context);
        }
    }


    /**
     * 设置调试标记
     */
    private static void setDebugMode(final boolean enable) {
        debugEnabled = enable;
    }

    /**
     * A null ApplicationInfo counts as not debuggable. Otherwise the FLAG_DEBUGGABLE bit decides.
     */
    private static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static void showToast(String info) {
        // The handler is bound to the main looper so that ToastTask runs on the UI thread even
        // when initPlatform is called from a background thread. post returns at once, so the toast
        // appears after the switch has finished.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new ToastTask(info));
    }

    /**
     * 加载本地配置文件
     */
    private static void loadConfig(final Context ctx) {
        // Reads config.data from skynetDir as JSON and passes its pf value to initPlatform. If the
        // file is missing, -1 is passed, which the switch treats as the online platform.
        File cfg = new File(skynetDir, CONFIG_FILE_NAME);
        if (cfg.exists()) {
            String cfgRead = StreamUtil.readString(cfg);
            InitConfig initConfig = new JsonMapper().fromJson(cfgRead, InitConfig.class);
            initPlatform(ctx, initConfig.pf);
        } else {
            initPlatform(ctx, -1);
        }
    }

    public static void init(Context context) {
        // Assigned first because checkBackdoor and the version log in initPlatform read
        // appContext.
        appContext = context;
        // Whatever id EnvConfigLoader returns goes through initPlatform's rules: -1 becomes the
        // online platform, and an unknown id leaves the URLs unchanged.
        int platformId = EnvConfigLoader.resolveEnvMode(context);
        initPlatform(context, platformId);
    }
}
