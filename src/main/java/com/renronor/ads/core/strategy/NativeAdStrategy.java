/*
 * Singleton that loads native ads through third-party ad platforms. init stores the activity and
 * listener and calls preloadAllBlock, which either fetches the aggregation config (the answer
 * arrives in onComplete or onError) or schedules preloads. The config becomes per-block sets of
 * platform keys backed by two pools of PlatformWrapper: prior ones, chosen by ascending index, and
 * generic ones, chosen by weighted random. Each wrapper reports plugin events back through
 * onReceive, which forwards them to the user listener; a per-block AtomicBoolean gate limits
 * onAdLoaded to once per exposure cycle. getAdData pins one ready wrapper's cached data to a block
 * in mMarkedBlockPlatform, and onAdClose releases it.
 */
package com.renronor.ads.core.strategy;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renronor.ads.MobgiAds;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.MobgiNativeAd;
import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.NativeCacheManager;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.GlobalConfig;
import com.renronor.ads.adutil.parser.NativeAdBeanPro;
import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.config.AdConfigManager;
import com.renronor.ads.core.config.NativeConfigManager;
import com.renronor.ads.core.factory.NativeFactory;
import com.renronor.ads.core.helper.ShowLimitHelper;
import com.renronor.ads.listener.InterstitialAdEventListener;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.nativead.BaseNativePlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Serves both as the config RequestCallback (onComplete/onError) and as the PlatformStatusReceiver
 * that every wrapper reports to; the private constructor and the InnerInstance holder make get()
 * return one shared instance.
 */
public final class NativeAdStrategy implements RequestCallback, PlatformStatusReceiver {

  private static final String TAG = "MobgiAds_NativeAdStrategy";

  /**
   * Null until onComplete fetches it; needRefreshConfig treats null as a reason to reload, and
   * getAdData returns null while it is null.
   */
  private NativeConfigManager mNativeConfigManager;

  /**
   * Weak so the strategy does not keep an activity alive; each init call replaces it, and
   * platformPreload aborts with ACTIVITY_ERROR once the referent is cleared.
   */
  private WeakReference<Activity> mCurrentActivityWr;
  private MobgiNativeAd.NativeAdListener mUserAdListener;
  /**
   * Derived in setAdListener, so every callback site checks this flag rather than the listener
   * itself.
   */
  private boolean hasListener;
  private HashMap<String, HashSet<String>> mPlatformBlockTable;
  private int mPriorRetryCount = 0;
  /**
   * Has NativeAdStrategy invoke init()
   */
  private boolean invokedInit = false;

  /**
   * Per block, true means the next load success may notify onAdLoaded. handleLoadReadyCallback
   * flips it to false after notifying, and lockShowingPlatform sets it back to true on exposure,
   * so one onAdLoaded is delivered per shown ad; failures are reported only while it is true.
   */
  private HashMap<String, AtomicBoolean> blockCallbackLockMap;

  /**
   * Config load states: IDLE and FAILED force a reload in needRefreshConfig, and LOADING makes
   * preloadAllBlock return early.
   */
  private static final int STATUS_CODE_IDLE = 0;
  private static final int STATUS_CODE_CONFIG_LOADING = 11;
  private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;
  private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;
  /**
   * Volatile because preloadAllBlock reads it without the lock, while setLoadConfigStatus writes
   * it under the monitor.
   */
  private volatile int mConfigStatus;

  /**
   * When false, getAdData and onAdExposure skip the refill preload they otherwise start.
   */
  private boolean allowPreload = true;

  private NativeAdStrategy() {
    mConfigStatus = STATUS_CODE_IDLE;
    blockCallbackLockMap = new HashMap<>();
  }

  /**
   * Returns zero, one or two wrappers for a platform key, with the prior one first, because the
   * same key can be present in both pools when a block lists a platform in both config lists.
   */
  private List<PlatformWrapper> findPlatformById(String platformId) {
    List<PlatformWrapper> list = new ArrayList<>();
    PlatformWrapper priorPlatform = mPriorPlatformPool.get(platformId);
    if (priorPlatform != null) {
      list.add(priorPlatform);
    }

    PlatformWrapper genericPlatform = mGenericPlatformPool.get(platformId);
    if (genericPlatform != null) {
      list.add(genericPlatform);
    }
    return list;
  }

  public static NativeAdStrategy get() {
    return InnerInstance.instance;
  }


  /**
   * Ready non-priority wrappers of one block, in the iteration order of its HashSet; returns an
   * immutable empty list when the block is unknown, has no keys or the generic pool is empty.
   */
  private List<PlatformWrapper> getReadyGenericPlatforms(String blockId) {
    HashSet<String> readyPlatformSet = mBlockPlatformTable.get(blockId);
    if (readyPlatformSet == null || readyPlatformSet.size() <= 0
            || mGenericPlatformPool.size() <= 0) {
      return Collections.emptyList();
    }
    List<PlatformWrapper> list = new ArrayList<>();
    for (String platformId : readyPlatformSet) {
      PlatformWrapper wrapper = mGenericPlatformPool.get(platformId);
      if (wrapper != null && !wrapper.hasPriority && wrapper.isReady()) {
        list.add(wrapper);
      }
    }
    return list;
  }

  /**
   * Same walk as getReadyGenericPlatforms over the prior pool, then sorted by ascending
   * priorityLevel so that index 0, which getAdData takes, is the lowest level. Example: levels 3,
   * 1, 2 sort to 1, 2, 3.
   */
  private List<PlatformWrapper> getReadyPriorPlatform(String blockId) {
    HashSet<String> readyPlatformSet = mBlockPlatformTable.get(blockId);

    if (readyPlatformSet == null || readyPlatformSet.size() <= 0
            || mPriorPlatformPool.size() <= 0) {
      return Collections.emptyList();
    }
    List<PlatformWrapper> list = new ArrayList<>();
    for (String platformId : readyPlatformSet) {
      PlatformWrapper wrapper = mPriorPlatformPool.get(platformId);
      if (wrapper != null && wrapper.hasPriority && wrapper.isReady()) {
        list.add(wrapper);
      }
    }
    Collections.sort(list, mPriorityComparator);
    return list;
  }

  /**
   * Orders wrappers by ascending priorityLevel; null or equal wrappers compare as 0, and since
   * Collections.sort is stable, ties keep their input order.
   */
  static class PriorityComparator implements Comparator<PlatformWrapper> {

    @Override
    public int compare(PlatformWrapper o1, PlatformWrapper o2) {
      if (o1 == null || o2 == null || o1.equals(o2)) {
        return 0;
      }
      if (o1.priorityLevel == o2.priorityLevel) {
        return 0;
      } else if (o1.priorityLevel > o2.priorityLevel) {
        return 1;
      } else {
        return -1;
      }
    }
  }

  private PriorityComparator mPriorityComparator = new PriorityComparator();

  /**
   * Block id mapped to the set of platform keys configured for that block; rebuilt on every
   * successful config parse. LinkedHashMap keeps blocks in config order, which is the order
   * preloading walks them.
   */
  private HashMap<String, HashSet<String>> mBlockPlatformTable = new LinkedHashMap<>();

  /**
   * Platform key (generateUniquePlatformKey of name and third-party block id) mapped to its
   * priority wrapper. A key already in the pool is skipped entirely during a parse, so it is not
   * added to a later block's set either.
   */
  private HashMap<String, PlatformWrapper> mPriorPlatformPool = new LinkedHashMap<>();

  /**
   * Generic counterpart of mPriorPlatformPool, filled by handleGenericBlockConfig under the same
   * key rules.
   */
  private HashMap<String, PlatformWrapper> mGenericPlatformPool = new LinkedHashMap<>();


  /**
   * Block id mapped to the wrapper whose cached ad data getAdData handed out; further getAdData
   * calls return that same data until onAdClose removes the entry.
   */
  private HashMap<String, PlatformWrapper> mMarkedBlockPlatform = new HashMap<>();

  /**
   * Read once when the singleton is built, then sent with every config sync.
   */
  private String adPlatformList = NativeFactory.getInstance().getPlatformList();

  /**
   * Adds one generic wrapper for each config whose platform has a non-empty name and app key in
   * thirdPartyAppInfo, registers its key in blockSet and makes this strategy its status receiver;
   * configs without such app info are only logged.
   */
  private void handleGenericBlockConfig(String blockId,
                                        Map<String, ThirdPartyAppInfo> thirdPartyAppInfo,
                                        List<ThirdPartyBlockInfo.BlockConfig> list,
                                        HashSet<String> blockSet) {
    for (ThirdPartyBlockInfo.BlockConfig config : list) {
      if (config != null) {
        String platformName = config.getThirdPartyName();
        String platformKey = Utils.generateUniquePlatformKey(platformName, config.getThirdBlockId());
        if (!mGenericPlatformPool.containsKey(platformKey)) {
          ThirdPartyAppInfo thirdPartyAppInfo1 = thirdPartyAppInfo.get(platformName);
          if (thirdPartyAppInfo1 != null
                  && !TextUtils.isEmpty(thirdPartyAppInfo1.getThirdPartyName())
                  && !TextUtils.isEmpty(thirdPartyAppInfo1.getThirdPartyAppkey())) {
            blockSet.add(platformKey);

            PlatformWrapper platform = new PlatformWrapper(blockId,
                    thirdPartyAppInfo1.getThirdPartyAppkey(),
                    thirdPartyAppInfo1.getThirdPartyAppsecret(),
                    config);
            platform.setAdsVersion(config.getAdsVersion());
            platform.setResultReceiver(this);
            mGenericPlatformPool.put(platformKey, platform);
          } else {
            LogUtil.w(TAG, "Can not find the platform " + platformName + "'s ad info.");
          }
        }
      }
    }
  }

  /**
   * Reports a load failure only while the block's gate is true, that is, before onAdLoaded has
   * been delivered in the current cycle. Unlike the ready path, it leaves the gate open, so later
   * failures are reported too.
   */
  private synchronized void handleLoadFailureCallback(String blockId, int errorCode, String message) {

    if (blockCallbackLockMap.get(blockId).get()) {
      if (hasListener) {
        mUserAdListener.onAdLoadFailed(blockId, errorCode, message);
      }
    }
  }

  /**
   * Delivers onAdLoaded at most once per cycle: the first success closes the gate, and later
   * successes for the block are dropped until lockShowingPlatform reopens it.
   */
  private synchronized void handleLoadReadyCallback(String blockId) {
    AtomicBoolean b = blockCallbackLockMap.get(blockId);
    if (b.get()) {
      b.set(false);
      blockCallbackLockMap.put(blockId, b);
      if (hasListener) {
        mUserAdListener.onAdLoaded(blockId);
      }
    }
  }

  /**
   * Prior counterpart of handleGenericBlockConfig; its wrappers carry the config index as
   * priorityLevel and go into mPriorPlatformPool.
   */
  private void handlePriorBlockConfig(String blockId,
                                      Map<String, ThirdPartyAppInfo> thirdPartyAppInfo,
                                      List<ThirdPartyBlockInfo.PriorBlockConfig> list,
                                      HashSet<String> blockSet) {
    for (ThirdPartyBlockInfo.PriorBlockConfig config : list) {
      if (config != null) {
        String platformName = config.getThirdPartyName();
        String platformKey = Utils.generateUniquePlatformKey(platformName, config.getThirdPartyBlockId());
        if (!mPriorPlatformPool.containsKey(platformKey)) {
          ThirdPartyAppInfo thirdPartyAppInfo1 = thirdPartyAppInfo.get(platformName);
          if (thirdPartyAppInfo1 != null
                  && !TextUtils.isEmpty(thirdPartyAppInfo1.getThirdPartyName())
                  && !TextUtils.isEmpty(thirdPartyAppInfo1.getThirdPartyAppkey())) {
            blockSet.add(platformKey);

            PlatformWrapper platform = new PlatformWrapper(blockId,
                    thirdPartyAppInfo1.getThirdPartyAppkey(),
                    thirdPartyAppInfo1.getThirdPartyAppsecret(),
                    config);
            platform.setAdsVersion(config.getAdsVersion());
            platform.setResultReceiver(this);
            mPriorPlatformPool.put(platformKey, platform);
          } else {
            LogUtil.w(TAG, "Can not find the platform " + platformName + "'s ad info.");
          }
        }
      }
    }
  }

  /**
   * True when any key maps to a wrapper that has a plugin instance, reports ready and is under its
   * impression cap. Prior wrappers are checked under the 'priorit'-suffixed ShowLimit key and
   * generic ones under the plain key, matching what onAdShow increments. A frequencyLimit of 0
   * means no cap; with a limit of 5, 5 impressions fail and 4 pass.
   */
  private boolean hasReadyPlatform(HashSet<String> readyPlatformSet) {
    if (readyPlatformSet == null || readyPlatformSet.size() <= 0) {
      return false;
    }
    for (String platformId : readyPlatformSet) {
      PlatformWrapper platformWrapper = mPriorPlatformPool.get(platformId);
      // A key found in the prior pool is evaluated only as prior, even when the generic pool also
      // holds it.
      if (platformWrapper == null) {
        // generic
        platformWrapper = mGenericPlatformPool.get(platformId);
        if (platformWrapper != null) {
          ShowLimit showLimit = ShowLimitHelper.getShowLimit("native" + platformWrapper.platformName);
          if (platformWrapper.frequencyLimit == 0
                  || (platformWrapper.frequencyLimit > 0
                  && platformWrapper.frequencyLimit > showLimit.getImpression())) {
            if (platformWrapper.mNativePlatform != null) {
              if (platformWrapper.isReady()) {
                return true;
              }
            }
          }
        }
      } else {
        // prior
        ShowLimit showLimit = ShowLimitHelper.getShowLimit("native" + platformWrapper.platformName + "priorit");
        if (platformWrapper.frequencyLimit == 0 || (platformWrapper.frequencyLimit > 0
                && platformWrapper.frequencyLimit > showLimit.getImpression())) {
          if (platformWrapper.mNativePlatform != null) {
            if (platformWrapper.isReady()) {
              return true;
            }
          }
        }
      }

    }
    return false;

  }

  /**
   * Requires a global config. Returns true when the device is connected and either the configured
   * network type is non-zero or the current connection is WiFi. Otherwise it notifies the listener
   * with an empty block id (3003 for a type mismatch, 3002 for no connection); with no global
   * config it returns false without notifying.
   */
  private boolean isNetworkSupported() {
    GlobalConfig globalConfig = mNativeConfigManager.getGlobalConfig();
    if (globalConfig != null) {
      if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
        // Any non-zero network type is accepted; type 0 requires WiFi
        if (globalConfig.getSupportNetworkType() != 0 || NetworkUtil.NetworkType.NETWORK_WIFI
                == NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)) {
          return true;
        } else {
          Log.e("tag_mobgi", "Network type mismatch.");
          if (hasListener) {
            mUserAdListener.onAdLoadFailed("", 3003, "Network type mismatch.");
          }
        }
      } else {
        Log.e("tag_mobgi", "Network disconnect!");
        if (hasListener) {
          mUserAdListener.onAdLoadFailed("", 3002, "Network disconnect");
        }
      }
    }
    return false;
  }

  /**
   * Same cap rule as hasReadyPlatform, with the key suffix chosen by hasPriority, but expressed as
   * at-or-over: a limit of 3 with 3 impressions is over, and a limit of 0 or less is never over.
   */
  private boolean isOverShowLimit(PlatformWrapper platformWrapper) {
    if (platformWrapper.frequencyLimit > 0) {
      String key = "native" + platformWrapper.platformName;
      if (platformWrapper.hasPriority) {
        key += "priorit";
      }
      ShowLimit showLimit = ShowLimitHelper.getShowLimit(key);
      return showLimit.getImpression() >= platformWrapper.frequencyLimit;
    }
    return false;
  }

  /**
   * Reports event '01', then asks the config manager for config type 5 with this strategy as the
   * callback, so the result arrives in onComplete or onError.
   */
  private void loadNativeAdAggregationConfig() {
    reportConfigEvent("01");
    AdConfigManager.getInstance()
            .syncAggregationConfig(5, adPlatformList, this);
  }

  /**
   * Reopens the block's callback gate when an ad is exposed, so the next load success is reported
   * again; a missing gate is created open and logged.
   */
  private synchronized void lockShowingPlatform(String blockId) {
    boolean containsKey = blockCallbackLockMap.containsKey(blockId);
    if (containsKey) {
      blockCallbackLockMap.get(blockId).set(true);
    } else {
      LogUtil.w(TAG, "No callback lock for block " + blockId + ", please check your code carefully!!");
      blockCallbackLockMap.put(blockId, new AtomicBoolean(true));
    }
  }

  /**
   * Reloads when nothing has been loaded yet, when the last load failed, or when any required
   * config section is null or empty. Loading is skipped only when the status is LOADING or
   * COMPLETED and every section is present, and preloadAllBlock returns early on LOADING before
   * calling this.
   */
  private boolean needRefreshConfig() {
    return mConfigStatus == STATUS_CODE_IDLE
            || mConfigStatus == STATUS_CODE_CONFIG_LOAD_FAILED
            || mNativeConfigManager == null
            || mNativeConfigManager.getAppBlockInfo() == null
            || mNativeConfigManager.getAppBlockInfo().isEmpty()
            || mNativeConfigManager.getThirdPartyBlockInfos() == null
            || mNativeConfigManager.getThirdPartyBlockInfos().isEmpty()
            || mNativeConfigManager.getThirdPartyAppInfo() == null
            || mNativeConfigManager.getThirdPartyAppInfo().isEmpty()
            || mNativeConfigManager.getGlobalConfig() == null;
  }

  /**
   * Weighted random choice among ready generic wrappers; a single candidate is returned without
   * looking at its probability.
   */
  private PlatformWrapper pickGenericPlatform(String blockId, List<PlatformWrapper> readyPlatformSet) {
    if (TextUtils.isEmpty(blockId) || readyPlatformSet == null || readyPlatformSet.isEmpty()) {
      LogUtil.d(TAG, "Block id is empty or ready platform set is empty.");
      return null;
    }
    if (readyPlatformSet.size() == 1) {
      return readyPlatformSet.get(0);
    }

    try {
      // Cumulative rates in percent; a rate of 0.2 is 20%.
      int totalRate = 0;
      int platformSize = readyPlatformSet.size();
      int[] rate = new int[platformSize];
      double sumRate = 0;
      for (int i = 0; i < platformSize; i++) {
        sumRate += readyPlatformSet.get(i).probability;
        // Example: probabilities 0.1, 0.2, 0.2, 0.5 build rate = 10, 30, 50, 100, and the int cast
        // truncates each running sum.
        rate[i] = (int) (sumRate * 100);
        totalRate = rate[i];
      }

      LogUtil.d(TAG, "The random seed：" + totalRate);

      Random random = new Random();
      // Draws a value from 0 to totalRate-1; a draw of 76 against 10, 30, 50, 100 picks the last
      // wrapper, since 100 is the first bound above it. nextInt throws for a total of 0, and the
      // catch turns that into a null result.
      int result = random.nextInt(totalRate);
      // This algorithm used to calculate which interval the random probability is between
      // such as：weight:0.1,0.2,0.2,0.5 random:76 result should between 70 and 100
      LogUtil.d(TAG, "The random value：" + result);
      for (int i = 0; i < platformSize; i++) {
        if (result < rate[i]) {
          return readyPlatformSet.get(i);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Rebuilds the block table and both wrapper pools from the loaded config. It returns false, sets
   * status FAILED and sends 5001 when app info or block info is empty, when no block was recorded,
   * or when neither pool gained a wrapper. A block whose set stayed empty gets 2004 but does not
   * fail the parse. On success it marks the config COMPLETED.
   */
  private boolean platformDataFiltering() {
    Map<String, ThirdPartyAppInfo> thirdPartyAppInfo = mNativeConfigManager.getThirdPartyAppInfo();
    if (thirdPartyAppInfo == null || thirdPartyAppInfo.isEmpty()) {
      LogUtil.i(TAG, "[PRELOAD_ERROR] Config error, no third-party ad info.");
      setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
      if (hasListener) {
        mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
      }
      return false;
    } else {
      Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfos = mNativeConfigManager.getThirdPartyBlockInfos();
      if (thirdPartyBlockInfos == null || thirdPartyBlockInfos.isEmpty()) {
        LogUtil.e(TAG, "[PRELOAD_ERROR] Config error, no ad block configs.");
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
        if (hasListener) {
          mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
        }
        return false;
      } else {
        // Clearing the pools drops the existing wrappers together with their preload state and
        // plugin instances, so after a parse each platform is preloaded again from an idle
        // wrapper.
        mBlockPlatformTable.clear();
        mPriorPlatformPool.clear();
        mGenericPlatformPool.clear();
        for (String blockId : thirdPartyBlockInfos.keySet()) {
          ThirdPartyBlockInfo thirdPartyBlockInfo = thirdPartyBlockInfos.get(blockId);
          if (thirdPartyBlockInfo != null) {
            // A ad block has ready platform sets
            HashSet<String> readyPlatformSet = mBlockPlatformTable.get(blockId);
            if (readyPlatformSet == null) {
              readyPlatformSet = new HashSet<>();
            }
            mBlockPlatformTable.put(blockId, readyPlatformSet);

            // Prior configs are registered before generic ones, so a block can draw wrappers from
            // both pools.
            List<ThirdPartyBlockInfo.PriorBlockConfig> priorConfig = thirdPartyBlockInfo.getPrioritConfig();
            if (priorConfig != null && !priorConfig.isEmpty()) {
              handlePriorBlockConfig(blockId, thirdPartyAppInfo, priorConfig, readyPlatformSet);
            }

            List<ThirdPartyBlockInfo.BlockConfig> platformConfigs = thirdPartyBlockInfo.getConfigs();
            if (platformConfigs != null && !platformConfigs.isEmpty()) {
              handleGenericBlockConfig(blockId, thirdPartyAppInfo, platformConfigs, readyPlatformSet);
            }
          } else {
            LogUtil.w(TAG, "No configs to use for block " + blockId);
          }
        }

        StringBuilder configSizeRecord = new StringBuilder();
        /***************** 判断配置是否异常 *****************/
        configSizeRecord.append("The all native ads block size is : ")
                .append(mBlockPlatformTable.size()).append('\n');
        if (mBlockPlatformTable.isEmpty()) {
          Log.e("tag_mobgi", "Config error, no ads block config.");
          setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
          if (hasListener) {
            mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
          }
          return false;
        } else {
          for (String blockId : mBlockPlatformTable.keySet()) {
            HashSet<String> blockConfigSet = mBlockPlatformTable.get(blockId);
            configSizeRecord.append("The block(").append(blockId)
                    .append(") platform config size is : ").append(blockConfigSet.size())
                    .append('\n');

            // Gates are only added here and never reset, so a reparse keeps each known block's
            // current gate state.
            if (!blockCallbackLockMap.containsKey(blockId)) {
              blockCallbackLockMap.put(blockId, new AtomicBoolean(true));
            }

            // 配置中虽然有用，但是没第三方配置
            if (blockConfigSet.isEmpty() && hasListener) {
              mUserAdListener.onAdLoadFailed(blockId, 2004, "No available platform.");
            }
          }


          if (mPriorPlatformPool.isEmpty() && mGenericPlatformPool.isEmpty()) {
            Log.e("tag_mobgi", "Config error, no platform to use.");
            setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
            for (String blockId : mBlockPlatformTable.keySet()) {
              if (hasListener) {
                mUserAdListener.onAdLoadFailed(blockId, 5001, "Invalid config.");
              }
            }

            return false;
          }
        }

        LogUtil.d(TAG, configSizeRecord.toString());
        LogUtil.d(TAG, "block callback lock map : " + blockCallbackLockMap.toString());
        setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_COMPLETED);
        return true;
      }
    }
  }

  /**
   * Gets a plugin from the factory for the wrapper's name, keys and ads version. A missing plugin
   * or a destroyed activity is reported through the wrapper's onAdFailed, which marks it failed
   * and feeds status 12 back into onReceive. A plugin status of 1 or 2 for the block skips
   * preloading; isReady treats 2 as a loaded ad.
   */
  private void platformPreload(String blockId, PlatformWrapper platformWrapper) {
    BaseNativePlatform platform = NativeFactory.getInstance().obtainAdPlugin(platformWrapper.platformName,
            platformWrapper.thirdPartyAppKey, platformWrapper.thirdPartyAppSecret, platformWrapper.thirdPartyBlockId, platformWrapper.adsVersion);
    if (platform == null) {
      LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform " + platformWrapper.platformName + ".");
      platformWrapper.onAdFailed(blockId, MobgiAdsError.THIRD_PARTY_ERROR, "No platform be found.");
      return;
    }
    int status = platform.getStatusCode(blockId);
    if (status == 1 || status == 2) {
      return;
    }
    if (mCurrentActivityWr == null || mCurrentActivityWr.get() == null) {
      LogUtil.w(TAG, "[PRELOAD] Activity is destroyed, the platform " + platformWrapper.platformName + " preloading interrupt.");
      platformWrapper.onAdFailed(blockId, MobgiAdsError.ACTIVITY_ERROR, "Activity is destroyed.");
      return;
    }
    CheckPlugin.get().reportCache(platform,"加载");
    // The plugin is attached only at this point, so hasReadyPlatform and isReady see no instance
    // for wrappers that never got here.
    platformWrapper.setPlatform(platform);
    platformWrapper.preload(mCurrentActivityWr.get());
  }

  /**
   * Entry point for every refresh. It does nothing while config is loading; otherwise it either
   * reloads config, whose onComplete then schedules preloads, or preloads directly.
   */
  private void preloadAllBlock() {
    if (mConfigStatus == STATUS_CODE_CONFIG_LOADING) {
      LogUtil.d(TAG, "Native ads config are loading, do nothing.");
      return;
    }
    if (needRefreshConfig()) {
      // The status is set before the request, so a re-entrant call during the sync returns early.
      setLoadConfigStatus(STATUS_CODE_CONFIG_LOADING);
      loadNativeAdAggregationConfig();
    } else {
      scheduleBlockPreload();
    }
  }

  private void reportConfigEvent(String reportEventType) {

    ReportHelper.Builder builder = new ReportHelper.Builder();
    builder.setEventType(reportEventType);
    ReportHelper.getInstance().reportNative(builder);
  }

  // 有blockId
  private void reportEvent(String reportEventType, String blockId) {

    ReportHelper.Builder builder = new ReportHelper.Builder();
    builder.setEventType(reportEventType);
    if (!TextUtils.isEmpty(blockId)) {
      builder.setBlockId(blockId);
    }
    ReportHelper.getInstance().reportNative(builder);
  }

  /**
   * Makes two passes over all blocks. First, each block that already has a usable ready wrapper
   * gets a synthetic status 11, which delivers onAdLoaded if its gate is open. Second, if the
   * network check passes, each platform key of each block preloads one wrapper that is under its
   * impression cap, preferring the prior one; keys whose wrappers are all over the cap are failed
   * with OUT_OF_SHOW_LIMIT.
   */
  private synchronized void scheduleBlockPreload() {

    // 1.update status first
    for (String blockId : mBlockPlatformTable.keySet()) {
      HashSet<String> readyPlatformSet = mBlockPlatformTable.get(blockId);
      if (hasReadyPlatform(readyPlatformSet)) {
        // onReceive only logs 'Anyone'; the block id is what drives the callback.
        onReceive(new PlatformStatus(blockId, 11, "Anyone"));
      }
    }

    // 2.Check the type network conditions and update if it is eligible
    if (!isNetworkSupported()) {
      return;
    }

    // Reused and cleared for each platform key, so they hold only the one or two wrappers of the
    // current key.
    List<PlatformWrapper> overLimitList = new ArrayList<>(1);
    List<PlatformWrapper> underLimitList = new ArrayList<>(1);
    for (String blockId : mBlockPlatformTable.keySet()) {
      HashSet<String> readyPlatformSet = mBlockPlatformTable.get(blockId);
      for (String platformId : readyPlatformSet) {
        List<PlatformWrapper> platformWrappers = findPlatformById(platformId);
        if (platformWrappers == null || platformWrappers.isEmpty()) {
          LogUtil.w(TAG, "[PRELOAD] Can not find the third-party platform which id is " + platformId);
          continue;
        }
        overLimitList.clear();
        underLimitList.clear();
        // Starts with every wrapper of the key and removes those at or over their cap, leaving the
        // ones allowed to load.
        underLimitList.addAll(platformWrappers);
        for (PlatformWrapper platformWrapper : platformWrappers) {
          if (platformWrapper == null) {
            LogUtil.w(TAG, "[PRELOAD] platformWrapper from findPlatformById() is null");
            continue;
          }
          if (isOverShowLimit(platformWrapper)) {
            overLimitList.add(platformWrapper);
            underLimitList.remove(platformWrapper);
          }
        }

        // Only one wrapper per key is preloaded in each pass: the prior one if it is under its
        // cap, otherwise the generic one.
        if (underLimitList.size() > 0) {
          boolean playPriPlatform = false;
          for (PlatformWrapper platformWrapper : underLimitList) {
            if (platformWrapper.hasPriority) {
              platformPreload(blockId, platformWrapper);
              playPriPlatform = true;
              break;
            }
          }

          if (!playPriPlatform) {
            for (PlatformWrapper platformWrapper : underLimitList) {
              if (!platformWrapper.hasPriority) {
                platformPreload(blockId, platformWrapper);
                break;
              }
            }
          }
        } else {
          // Each over-cap wrapper produces a failure report routed through the key's first
          // wrapper, whose onAdFailed marks that wrapper failed and sends status 12 to onReceive.
          for (PlatformWrapper platformWrapper : overLimitList) {
            String oneOfPlatformType = "";
            if (platformWrapper.hasPriority) {
              oneOfPlatformType = "-prior";
            } else {
              oneOfPlatformType = "-generic";
            }
            platformWrappers.get(0).onAdFailed(blockId, MobgiAdsError.OUT_OF_SHOW_LIMIT, "Impression is out of limits.");
            LogUtil.d(TAG, "[PRELOAD] Platform " + platformWrapper.platformName
                    + oneOfPlatformType + "'s impressions are out of limits.");
          }
        }
      }
    }
  }

  /**
   * Synchronized writer for the volatile status; other methods read it without the lock.
   */
  private synchronized void setLoadConfigStatus(int status) {
    this.mConfigStatus = status;
  }

  /**
   * Clears the old reference before replacing it, so the previous activity is no longer reachable
   * through this field.
   */
  private void updateCurrentActivity(Activity activity) {
    if (mCurrentActivityWr != null) {
      mCurrentActivityWr.clear();
    }
    mCurrentActivityWr = new WeakReference<>(activity);
  }

  /**
   * Returns the ad data to render for a block, or null. Checks run in this order: network, config
   * loaded, block probability, block impression limit, block known. A block that already holds a
   * locked wrapper returns the same data again. Otherwise the lowest-priorityLevel ready prior
   * wrapper is used, or a weighted pick among ready generic ones when no prior wrapper is ready.
   * Any miss calls preloadAllBlock when preloading is allowed.
   */
  public NativeAdBeanPro getAdData(String blockId) {

    if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
      Log.e("tag_mobgi", "Network disconnect!");
      return null;
    }

    if (mNativeConfigManager == null) {
      Log.w("tag_mobgi", "The configuration has not been initialize!");
      return null;
    }
    //check block probability
    boolean judgeBlockIsAllow = mNativeConfigManager.judgeBlockIsAllow(blockId);
    if (!judgeBlockIsAllow) {
      Log.w("tag_mobgi", "The block probability check does not pass.");
      return null;
    }
    //check block limit
    boolean impressionLimit = mNativeConfigManager.impressionLimit(blockId);
    if (!impressionLimit) {
      Log.w("tag_mobgi", "This block's impressions is out of limits.");
      return null;
    }

    HashSet<String> readyPlatformSet = mBlockPlatformTable.get(blockId);
    if (readyPlatformSet == null || readyPlatformSet.isEmpty()) {
      Log.w("tag_mobgi", "Block id does not exist or error.");
      return null;
    }

    PlatformWrapper genericBlockPlatform = null;
    PlatformWrapper lockedBlockPlatform = mMarkedBlockPlatform.get(blockId);
    if (lockedBlockPlatform == null) {

      List<PlatformWrapper> priorPlatformWrappers = getReadyPriorPlatform(blockId);
      if (priorPlatformWrappers.isEmpty()) {
        List<PlatformWrapper> readyGenericPlatforms = getReadyGenericPlatforms(blockId);
        LogUtil.d(TAG, "This ad block has generic platform : " + readyGenericPlatforms.size());
        genericBlockPlatform = pickGenericPlatform(blockId, readyGenericPlatforms);
      } else {
        LogUtil.d(TAG, "This ad block has prior platform : " + priorPlatformWrappers.size());
        genericBlockPlatform = priorPlatformWrappers.get(0);
      }


      if (genericBlockPlatform != null) {
        // lock fetches the cached ad from NativeCacheManager on first use; on success the wrapper
        // is pinned to the block and event '1700' is reported.
        if (genericBlockPlatform.lock()) {
          mMarkedBlockPlatform.put(blockId, genericBlockPlatform);

          reportEvent("1700", blockId);
          return genericBlockPlatform.mNativeAdData;
        } else {
          //加锁失败，重新preload广告
          if (allowPreload) {
            preloadAllBlock();
          }
          return null;
        }
      } else {

        //Cache get failed,recall preload to ensure the next show can be displayed as soon as possible
        if (allowPreload) {
          preloadAllBlock();
        }
        return null;
      }
    } else {
      //Already locked for this block, return its data.
      return lockedBlockPlatform.mNativeAdData;
    }
  }

  /**
   * Builds a JSON object that maps platform name to readiness over the block's ready prior and
   * generic wrappers; when several wrappers share a name, a true value, once set, is kept. Both
   * helpers return only ready wrappers, so values come from re-checking isReady, and an unknown
   * block gives an empty object.
   */
  public String getReadyPlatformSet(String blockId) {
    //Get the platform cache status, configure the platform filter, and return the success judgment
    Map<String, Boolean> readyPlatformMap = new HashMap<>();
    List<PlatformWrapper> readyPriPlatforms = getReadyPriorPlatform(blockId);

    // Collections.emptyList is immutable, so an empty result is replaced by an ArrayList before
    // addAll.
    if (readyPriPlatforms.isEmpty()) {
      readyPriPlatforms = new ArrayList<>();
    }
    readyPriPlatforms.addAll(getReadyGenericPlatforms(blockId));

    if (!readyPriPlatforms.isEmpty()) {
      for (PlatformWrapper pw : readyPriPlatforms) {
        Boolean isReady = readyPlatformMap.get(pw.platformName);
        if (isReady != null && isReady) {
          continue;
        } else {
          readyPlatformMap.put(pw.platformName, pw.isReady());
        }
      }
    }

    return new JSONObject(readyPlatformMap).toString();
  }

  /**
   * May be called more than once: each call replaces the activity and listener and calls
   * preloadAllBlock, while event '15' is reported only on the first call.
   */
  public void init(Activity activity, MobgiNativeAd.NativeAdListener adListener) {
    LogUtil.i(TAG, "Native ads platform List : " + adPlatformList);
    updateCurrentActivity(activity);
    setAdListener(adListener);
    if (!invokedInit) {
      reportConfigEvent("15");
    }
    preloadAllBlock();
    if (!invokedInit) {
      invokedInit = true;
    }
  }

  /**
   * Forwards a click only when the data equals what the block's locked wrapper holds, so data from
   * an ad that was already closed is rejected.
   */
  @Deprecated
  public void onAdClick(View convertView, NativeAdBeanPro adBeanPro) {

    if (adBeanPro == null || TextUtils.isEmpty(adBeanPro.ourBlockId) || TextUtils.isEmpty(adBeanPro.platformName)) {
      Log.e("tag_mobgi", "The native ad data is incomplete.");
      return;
    }

    PlatformWrapper platformWrapper = mMarkedBlockPlatform.get(adBeanPro.ourBlockId);
    if (platformWrapper == null || platformWrapper.mNativePlatform == null || !adBeanPro.equals(platformWrapper.mNativeAdData)) {
      Log.e("tag_mobgi", "Unknown error!");
      return;
    }

    platformWrapper.mNativePlatform.click(convertView, adBeanPro);

  }

  /**
   * Same validation as the deprecated overload, passing the size map through to the platform
   * click.
   */
  public void onAdClick(View nativeAdContainer, Map<String, Float> sizeBeanMap, NativeAdBeanPro adBeanPro) {

    if (adBeanPro == null || TextUtils.isEmpty(adBeanPro.ourBlockId) || TextUtils.isEmpty(adBeanPro.platformName)) {
      Log.e("tag_mobgi", "The native ad data is incomplete.");
      return;
    }

    PlatformWrapper platformWrapper = mMarkedBlockPlatform.get(adBeanPro.ourBlockId);
    if (platformWrapper == null || platformWrapper.mNativePlatform == null || !adBeanPro.equals(platformWrapper.mNativeAdData)) {
      Log.e("tag_mobgi", "Unknown error!");
      return;
    }
    platformWrapper.mNativePlatform.click(nativeAdContainer, sizeBeanMap, adBeanPro);

  }

  /**
   * Ends a display cycle. The block's pin is removed before the null check, so the block is freed
   * even when no wrapper is found. Then the wrapper's data is dropped, so its next lock fetches
   * fresh cache, and the view is unbound. Unlike click, no platformName or data match is required.
   */
  public void onAdClose(View view, NativeAdBeanPro adBeanPro) {

    if (adBeanPro == null || TextUtils.isEmpty(adBeanPro.ourBlockId)) {
      Log.e("tag_mobgi", "The native ad data is incomplete.");
      return;
    }

    PlatformWrapper platformWrapper = mMarkedBlockPlatform.get(adBeanPro.ourBlockId);
    mMarkedBlockPlatform.remove(adBeanPro.ourBlockId);

    if (platformWrapper == null) {
      Log.e("tag_mobgi", "Unknown error!");
      return;
    }

    platformWrapper.unlock();

    if (platformWrapper.mNativePlatform != null) {
      platformWrapper.mNativePlatform.unbindView(view, adBeanPro);
    }

  }

  /**
   * Reopens the block's callback gate even when the data is incomplete, then asks the plugin to
   * show into the container with the current activity. Preloading follows in every case when
   * allowed, so a replacement ad loads while this one is on screen.
   */
  public void onAdExposure(View nativeAdContainer, NativeAdBeanPro adBeanPro) {

    if (adBeanPro == null || TextUtils.isEmpty(adBeanPro.ourBlockId) || TextUtils.isEmpty(adBeanPro.platformName)) {
      Log.e("tag_mobgi", "Exposure failure, the native ad data is incomplete.");
    } else {
      lockShowingPlatform(adBeanPro.ourBlockId);
      PlatformWrapper platformWrapper = mMarkedBlockPlatform.get(adBeanPro.ourBlockId);
      if (platformWrapper == null || platformWrapper.mNativePlatform == null || !adBeanPro.equals(platformWrapper.mNativeAdData)) {
        Log.e("tag_mobgi", "Exposure failure, the native ad data is incomplete.");
      } else {
        platformWrapper.mNativePlatform.show(mCurrentActivityWr.get(), adBeanPro, nativeAdContainer);
      }
    }
    if (allowPreload) {
      preloadAllBlock();
    }
  }

  public void release() {
  }

  /**
   * Handles a successful config sync: fetches the type 5 processor, reports '02', rebuilds the
   * pools and preloads if the rebuild succeeds. A null processor is handled the same way as
   * onError.
   */
  @Override
  public void onComplete(Object... extras) {

    mNativeConfigManager =
            (NativeConfigManager) AdConfigManager.getInstance()
                    .getConfigProcessor(5, null);

    if (mNativeConfigManager != null) {
      Log.d("tag_mobgi", "Load native ad config successfully.");
      reportConfigEvent("02");
      // Normal read configuration
      boolean firstLayerResult = platformDataFiltering();

      if (firstLayerResult) {
        scheduleBlockPreload();
      }
    } else {
      // Configuration data read exception
      Log.e("tag_mobgi", "Load native ad config failure.");
      setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
      if (hasListener) {
        mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
      }
    }
  }

  /**
   * Marks config FAILED, so the next preloadAllBlock retries the sync, and reports 5001 with an
   * empty block id.
   */
  @Override
  public void onError(int code, String message) {

    Log.e("tag_mobgi", "Load native ad config failure. code=" + code);
    setLoadConfigStatus(STATUS_CODE_CONFIG_LOAD_FAILED);
    if (hasListener) {
      mUserAdListener.onAdLoadFailed("", 5001, "Invalid config.");
    }
  }

  /**
   * Handles broadcast actions passed in from outside. Only a connectivity change that leaves the
   * device connected calls preloadAllBlock, and only after both the SDK and this strategy are
   * initialised.
   */
  public void onMessageReceived(String action) {
    if (!MobgiAds.isSdkReady()) {
      LogUtil.e(TAG, "MobgiAds onMessageReceived is not initialized");
      return;
    }
    if (!invokedInit) {
      //Initialize does not exist, all messages will not be processed|处理所所有的Message
      LogUtil.d(TAG, "MobgiNativeAd onMessageReceived is not initialized");
      return;
    }

    if (action != null) {
      switch (action) {
        case ConnectivityManager.CONNECTIVITY_ACTION:
          if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            preloadAllBlock();
          }
          break;
        default:
          break;
      }
    } else {
      LogUtil.w(TAG, "onMessageReceived params error!!!");
    }
  }

  /**
   * Dispatches wrapper statuses. 11 (from onCacheReady and scheduleBlockPreload) goes through the
   * load gate; 20 from onAdShow and 30 from onAdClick go straight to the listener; 22 from
   * onAdClose is only logged; 12 from onAdFailed is reported only when no wrapper of the block is
   * still usable.
   */
  @Override
  public void onReceive(final PlatformStatus status) {

    LogUtil.d(TAG, "New callback: EventId=" + status.getStatus());
    switch (status.getStatus()) {
      case 10:
        break;
      case 11:
        LogUtil.e("原生广告加载成功：" + status.getPlatformId());
        handleLoadReadyCallback(status.getBlockId());
        break;
      case 20:
        LogUtil.e("原生广告展示成功：" + status.getPlatformId());
        if (hasListener) {
          mUserAdListener.onAdDisplayed(status.getBlockId());
        }
        break;
      case 30:
        LogUtil.e("原生广告点击成功：" + status.getPlatformId());
        if (hasListener) {
          mUserAdListener.onAdClicked(status.getBlockId());
        }
        break;
      case 22:
      case 23:
        LogUtil.e("原生广告关闭：" + status.getPlatformId());
        break;
      case 12:
        LogUtil.e("原生广告加载失败：" + status.getPlatformId());
        synchronized (this) {
          HashSet<String> readyPlatformSet = mBlockPlatformTable.get(status.getBlockId());
          if (readyPlatformSet == null || readyPlatformSet.isEmpty()) {
            LogUtil.e(TAG, "Platform already return result, but this platform did not be cached.");
            handleLoadFailureCallback(status.getBlockId(), 2004, "No available platform.");
            return;
          }
          // Counts the block's wrappers that are neither failed nor still loading past the
          // timeout; idle and completed wrappers count as usable. Example: one failed wrapper plus
          // one loading for four minutes gives 0, so 1001 is reported.
          int useCount = 0;
          for (String platformId : readyPlatformSet) {
            List<PlatformWrapper> platformWrappers = findPlatformById(platformId);
            if (platformWrappers != null && !platformWrappers.isEmpty()) {
              for (PlatformWrapper platformWrapper : platformWrappers) {
                if (platformWrapper == null) {
                  continue;
                }
                if (platformWrapper.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED
                        && !platformWrapper.isTimeout()) {
                  // If at least one platform configuration is available
                  useCount++;
                }
              }
            }
          }
          if (useCount == 0) {
            // No advertising cache result is returned
            handleLoadFailureCallback(status.getBlockId(), 1001, "No AD ready.");
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * A null listener turns off every listener callback through hasListener.
   */
  public void setAdListener(MobgiNativeAd.NativeAdListener adListener) {
    this.mUserAdListener = adListener;
    this.hasListener = adListener != null;
  }

  /**
   * When false, getAdData and onAdExposure stop calling preloadAllBlock.
   */
  protected void setAllowPreload(boolean allowPreload) {
    this.allowPreload = allowPreload;
  }

  /**
   * Holds the state of one configured platform entry: config values, the plugin once preloading
   * starts, the preload status and the ad data handed out by getAdData. It receives the plugin's
   * callbacks, updates impressions on show and forwards each event to the strategy as a
   * PlatformStatus.
   */
  private static class PlatformWrapper implements InterstitialAdEventListener {

    private String platformId;
    private String platformName;
    /**
     * Block of the config entry that created the wrapper; used for plugin status queries, preloads
     * and cache lookups.
     */
    private String blockId;

    /**
     * Selects the pool, the show-limit key suffix, and which selection rule applies: priority
     * order or weighted random.
     */
    private boolean hasPriority;

    // 优先级使用
    private int priorityLevel;

    // 轮询使用
    private double probability;

    // 展示频次，没有就为0
    private int frequencyLimit;

    private String thirdPartyAppKey;
    private String thirdPartyBlockId;
    private String thirdPartyAppSecret;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 11;
    private static final int STATUS_LOAD_COMPLETED = 12;
    private static final int STATUS_LOAD_FAILED = 13;
    // 广告SDK的版本
    private int adsVersion;

    /**
     * Three minutes; a wrapper still LOADING after this long counts as unusable in onReceive's
     * failure check.
     */
    private static final long PRELOAD_TIMEOUT_MILLIS = 3 * 60 * 1000;

    /**
     * Volatile because plugin callbacks and isReady write it while the strategy reads it.
     */
    private volatile int statusPreload = STATUS_IDLE;
    private long lastPreloadTime;
    private int generation;

    private BaseNativePlatform mNativePlatform;
    private PlatformStatusReceiver mPlatformStatusReceiver;

    /**
     * Cached ad handed out while the wrapper is locked; null after unlock.
     */
    private NativeAdBeanPro mNativeAdData;

    /**
     * Generic entry: carries the weight used by pickGenericPlatform, while priorityLevel stays 0.
     */
    public PlatformWrapper(String blockId,
                           String thirdPartyAppKey,
                           String thirdPartyAppSecret,
                           ThirdPartyBlockInfo.BlockConfig config) {

      this.blockId = blockId;
      this.thirdPartyAppKey = thirdPartyAppKey;
      this.thirdPartyAppSecret = thirdPartyAppSecret;
      this.platformName = config.getThirdPartyName();
      this.thirdPartyBlockId = config.getThirdBlockId();
      this.probability = config.getRate();
      this.frequencyLimit = config.getShowNumber();
      this.platformId = Utils.generateUniquePlatformKey(platformName, thirdPartyBlockId);
      this.hasPriority = false;

    }

    /**
     * Prior entry: carries the config index as priorityLevel, while probability stays 0.0.
     */
    public PlatformWrapper(String blockId,
                           String thirdPartyAppKey,
                           String thirdPartyAppSecret,
                           ThirdPartyBlockInfo.PriorBlockConfig config) {

      this.blockId = blockId;
      this.thirdPartyAppKey = thirdPartyAppKey;
      this.thirdPartyAppSecret = thirdPartyAppSecret;
      this.platformName = config.getThirdPartyName();
      this.thirdPartyBlockId = config.getThirdPartyBlockId();
      this.priorityLevel = config.getIndex();
      this.frequencyLimit = config.getShowNumber();
      this.platformId = Utils.generateUniquePlatformKey(platformName, thirdPartyBlockId);
      this.hasPriority = true;

    }


    /**
     * True when the last callback marked loading complete, or when the plugin reports status 2 for
     * the block; the second case also records COMPLETED so later checks agree.
     */
    public boolean isReady() {
      boolean result = statusPreload == STATUS_LOAD_COMPLETED;
      if (mNativePlatform != null
              && mNativePlatform.getStatusCode(blockId) == 2) {
        result = true;
        statusPreload = STATUS_LOAD_COMPLETED;
      }
      return result;
    }

    /**
     * Only a LOADING wrapper can time out; for example, a preload started 180000 ms ago or earlier
     * counts.
     */
    public boolean isTimeout() {
      return statusPreload == STATUS_LOADING
              && System.currentTimeMillis() - lastPreloadTime >= PRELOAD_TIMEOUT_MILLIS;
    }


    /**
     * Fetches the cached ad for this block and platform name once and keeps it until unlock,
     * returning whether data is available; an exception from the cache gives false instead of
     * propagating.
     */
    public synchronized boolean lock() {

      boolean result = false;
      try {
        if (mNativeAdData == null) {
          LogUtil.e(TAG, "获取原生数据");
          mNativeAdData = NativeCacheManager.getInstance().getNativeCache(blockId, platformName);
        }
        if (mNativeAdData != null) {
          result = true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }

      return result;
    }

    public synchronized void unlock() {
      LogUtil.e(TAG, "重置原生数据");
      mNativeAdData = null;
    }

    /**
     * Marks LOADING and stamps the time before calling the plugin, so a callback made during the
     * call can overwrite the status with its outcome. Without a plugin it fails at once with
     * status 12.
     */
    public void preload(Activity activity) {
      if (mNativePlatform != null) {
        statusPreload = STATUS_LOADING;
        lastPreloadTime = System.currentTimeMillis();
        mNativePlatform.preload(activity, thirdPartyAppKey, thirdPartyBlockId, thirdPartyAppSecret, blockId, this);
      } else {
        LogUtil.e(TAG, "Are you forget to set BasePlatform?");
        statusPreload = STATUS_LOAD_FAILED;
        CheckPlugin.get().reportCache(mNativePlatform,"失败","The platform " + platformName + "'s instance is null.");
        if (mPlatformStatusReceiver != null) {
          mPlatformStatusReceiver.onReceive(new PlatformStatus(blockId, 12, platformId));
        }
      }
    }

    void setResultReceiver(PlatformStatusReceiver receiver) {
      this.mPlatformStatusReceiver = receiver;
    }


    public void setPlatform(BaseNativePlatform platform) {
      this.mNativePlatform = platform;
    }

    void setAdsVersion(int adsVersion) {

      this.adsVersion = adsVersion;
    }

    /**
     * Increments both the platform position's counter and the pool-specific counter that
     * isOverShowLimit and hasReadyPlatform read, then reports status 20.
     */
    @Override
    public void onAdShow(String platformPosId, String extralInfo) {
      LogUtil.d(TAG, "onAdShow:" + platformPosId);
      // Update impressions of the block and of the platform
      String platformBlockImpressionKey = "native" + platformName;
      if (hasPriority) {
        platformBlockImpressionKey += "priorit";
      }
      ShowLimitHelper.updateShowLimit(platformPosId);
      ShowLimitHelper.updateShowLimit(platformBlockImpressionKey);
      if (mPlatformStatusReceiver != null) {
        mPlatformStatusReceiver.onReceive(new PlatformStatus(platformPosId, 20, platformId));
      }

    }

    @Override
    public void onAdClick(String platformPosId) {
      LogUtil.d(TAG, "onAdClick:" + platformPosId);
      if (mPlatformStatusReceiver != null) {
        mPlatformStatusReceiver.onReceive(new PlatformStatus(platformPosId, 30, platformId));
      }
    }

    @Override
    public void onAdClose(String platformPosId) {
      LogUtil.d(TAG, "onAdClose:" + platformPosId);
      if (mPlatformStatusReceiver != null) {
        mPlatformStatusReceiver.onReceive(new PlatformStatus(platformPosId, 22, platformId));
      }
    }

    /**
     * Marks the wrapper loaded and reports status 11, which delivers onAdLoaded if the block's
     * gate is open.
     */
    @Override
    public void onCacheReady(String platformPosId) {
      LogUtil.d(TAG, "onCacheReady:" + platformPosId);
      statusPreload = STATUS_LOAD_COMPLETED;
      CheckPlugin.get().reportCache(mNativePlatform,"就绪");
      if (mPlatformStatusReceiver != null) {
        mPlatformStatusReceiver.onReceive(new PlatformStatus(platformPosId, 11, platformId));
      }
    }

    /**
     * Marks the wrapper failed and reports status 12; the strategy then reports a failure only if
     * no other wrapper of the block is still usable.
     */
    @Override
    public void onAdFailed(String platformPosId, MobgiAdsError errorMessage, String message) {
      LogUtil.d(TAG, "onAdFailed:" + platformPosId + "   " + errorMessage + "   " + message);
      statusPreload = STATUS_LOAD_FAILED;
      CheckPlugin.get().reportCache(mNativePlatform,"失败",message);
      if (mPlatformStatusReceiver != null) {
        mPlatformStatusReceiver.onReceive(new PlatformStatus(platformPosId, 12, platformId));
      }
    }
  }

  /**
   * Holder class: the JVM initialises it on first access from get(), so one instance is built
   * lazily without explicit locking.
   */
  private static class InnerInstance {

    static final NativeAdStrategy instance = new NativeAdStrategy();
  }

}
