/*
 * Fetches, decodes and caches ad configuration for the ADX SSP. Each load or sync first posts a
 * request-config report, then asks HttpHelper for the config through a ConfigRequestListener bound
 * to the block id and caller listener. On success, the "AdData" JSON from the response map is
 * decoded, macro-replaced and stored; on failure or bad data, a JSON string saved in preferences
 * under an ad-type key is used instead. Decoded data is kept per ad type, and native data also per
 * block id. Caller listeners receive onFinished with the block id or onError with code -1.
 */
package com.renronor.ads.adx.config;

import android.text.TextUtils;
import android.util.SparseArray;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.AdRequestStateListener;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.utils.MacroReplace;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.listener.AdConfigRequestListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ADXConfigManager {

    /**
     * Created lazily in getInstance under a class-level lock, checked again inside the lock.
     */
    private static ADXConfigManager INSTANCE = null;
    private static final String TAG = "Mobgi-ADX ConfigManager";

    /**
     * Holds the latest decoded config per ad type, so a later load of the same type, including
     * another native block, replaces the earlier entry.
     */
    private final SparseArray<AdData> mCachedAdxConfig = new SparseArray<>();
    /**
     * Holds native (type 5) configs by our block id, so configs for several native blocks coexist.
     */
    private final Map<String, AdData> mCachedNativeConfig = new ConcurrentHashMap<>();

    private ADXConfigManager() {
    }

    public static ADXConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ADXConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ADXConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Posts event "01" with SSP type 1 ahead of every config request; loadAdxConfig passes an
     * empty block id.
     */
    private void reportRequestConfig(int adType, String blockId) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setSspType(1)
                .setAdType(adType)
                .setBlockId(blockId)
                .setEventType("01");
        ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(adType, builder));
    }

    /**
     * Uses empty block id and platform, so a native result from this path is cached under the key
     * "".
     */
    public void loadAdxConfig(final int adType, final String uuid, final AdConfigRequestListener listener) {
        reportRequestConfig(adType, "");
        HttpHelper.getInstance().getConfig(1, adType, uuid, "", "", new ConfigRequestListener("", listener));
    }

    /**
     * @param blockId  分广告位请求时，此参数不为空
     * @param listener 分广告位请求，监听接口实现对象
     */
    public void syncAdxConfig(int adType, String packageName, String blockId, String platform, AdConfigRequestListener listener) {
        reportRequestConfig(adType, blockId);
        HttpHelper.getInstance().getConfig(1, adType, packageName, blockId, platform, new ConfigRequestListener(blockId, listener));
    }

    /**
     * Only a non-null adData is decoded and cached, but a present listener gets onFinished in both
     * branches.
     */
    private void setDspConfig(int adType, String ourBlockId, JSONObject adData, AdConfigRequestListener listener) {
        if (adData != null) {
            AdData data = new AdData();
            data.decode(adData);
            // Macros are substituted before caching, so getConfigData and getNativeConfigData
            // return already-replaced values.
            MacroReplace.replaceMacro(ClientProperties.sApplicationContext, data);
            mCachedAdxConfig.put(adType, data);
            if (adType == 5) mCachedNativeConfig.put(ourBlockId, data);

            if (listener == null) return;
        } else {
            if (listener == null) return;
        }
        listener.onFinished(ourBlockId);
    }

    /**
     * 获取配置
     *
     * @return 配置数据
     */
    public AdData getConfigData(int adType) {
        return mCachedAdxConfig.get(adType);
    }

    public AdData getNativeConfigData(String ourBlockId) {
        return mCachedNativeConfig.get(ourBlockId);
    }

    /**
     * Maps ad type to a preference key; for example, adType 5 with block "b1" reads
     * "dsp_native_data" followed by "b1". Any other type returns "", which sends the caller to its
     * missing-cache error.
     */
    private String getCacheConfig(int adType, String ourBlockId) {
        String cacheConfig = "";
        String key;
        switch (adType) {
            case 1:
                key = "dsp_video_data";
                break;
            case 2:
                key = "dsp_interstitial_data";
                break;
            case 5:
                key = "dsp_native_data" + ourBlockId;
                break;
            case 4:
                key = "dsp_splash_data";
                break;
            default:
                return cacheConfig;
        }
        cacheConfig = PrefUtil.getString(key);
        return cacheConfig;
    }

    private class ConfigRequestListener implements AdRequestStateListener {

        private String ourBlockId;
        private AdConfigRequestListener listener;

        public ConfigRequestListener(String ourBlockId, AdConfigRequestListener listener) {
            this.ourBlockId = ourBlockId;
            this.listener = listener;
        }

        @Override
        public void onRequestFailed(int adType, MobgiAdsError error) {
            LogUtil.i(TAG, "onRequestFailed:adType=" + adType + "error=" + error);
            // Falls back to the last config string saved in preferences for this type and block.
            String cacheConfig = getCacheConfig(adType, ourBlockId);
            if (!TextUtils.isEmpty(cacheConfig)) {
                try {
                    JSONObject adData = new JSONObject(cacheConfig);
                    setDspConfig(adType, ourBlockId, adData, listener);
                } catch (Exception e) {
                    LogUtil.e(TAG, "Failed to setup the ads config, error msg: " + e.getMessage());
                    if (null != listener) {
                        listener.onError(-1, "" + e.getMessage());
                    }
                }
            } else {
                LogUtil.d(TAG, "Failed to getPlatformStrategy ads config, local cache is empty.");
                if (listener != null) {
                    listener.onError(-1, "Failed to load network config and local cache did not exist.");
                }
            }
        }

        @Override
        public void onRequestSuccess(int adType, Map<String, Object> msg) {
            // A null or empty response map goes through the same cache fallback, tagged
            // CONFIG_ERROR.
            if (null == msg || msg.isEmpty()) {
                onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
                return;
            }
            try {
                // A non-JSONObject value throws ClassCastException, which the catch below turns
                // into CONFIG_DATA_ERROR.
                JSONObject configData = (JSONObject) msg.get("AdData");
                if (configData == null) {
                    onRequestFailed(adType, MobgiAdsError.CONFIG_DATA_ERROR);
                    return;
                }
                setDspConfig(adType, ourBlockId, configData, listener);
            } catch (Exception e) {
                LogUtil.e(TAG, "Failed to setup the ads config, error msg: " + e.getMessage());
                onRequestFailed(adType, MobgiAdsError.CONFIG_DATA_ERROR);
            }
        }
    }
}
