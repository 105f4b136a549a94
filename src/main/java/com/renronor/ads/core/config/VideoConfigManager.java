/*
 * Holds the parsed video ad configuration and answers whether a given block may show an ad. The
 * setters receive parsed config objects, and most keep only the first non-empty value and ignore
 * later calls, while setGlobalConfig normalises, timestamps, persists and replaces its value on
 * every non-null call. The maps are keyed by block ID or third-party name. The two checks,
 * impressionLimitNew and judgeBlockIsAllowNew, both read mAppBlockInfoMap, so they return false
 * until setAppBlockInfos has been given a non-empty list.
 */
package com.renronor.ads.core.config;

import android.text.TextUtils;
import android.util.Log;

import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.parser.AppBlockInfo;
import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.helper.ShowLimitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class VideoConfigManager extends ConfigProcessor {

	private static final String TAG = "MobgiAds_VideoConfigManager";

	private com.renronor.ads.adutil.parser.GlobalConfig mGlobalConfig;
	private AdData mAdData;
	private com.renronor.ads.adutil.parser.ServerInfo mServerInfo;
	/**
	 * Null until setThirdPartyAppInfos receives a non-empty list, so its getter can return null
	 * before then.
	 */
	private Map<String, ThirdPartyAppInfo> mThirdPartyAppInfoMap;
	/**
	 * Null until setThirdPartyBlockInfos receives a non-empty list; keyed by our block ID.
	 */
	private Map <String, ThirdPartyBlockInfo> mThirdPartyBlockConfigMap;
	/**
	 * Null until setAppBlockInfos receives a non-empty list; both show checks refuse every block
	 * while it is null or empty.
	 */
	private Map<String, AppBlockInfo> mAppBlockInfoMap;
	
	private String mReadyPlatformMap = "";

	/**
	 * 概率命中.<br/>
	 * @param probability 概率
	 * @return 是否命中
	 */
	private static boolean random(double probability) {
		if (probability == 1)
			return true;
		if ((probability <= 0) && (probability > 1)) {
			return false;
		}
		// Scales the probability to whole percent and truncates, so 0.355 becomes 35; nextInt(100)
		// yields 0 to 99, so draws 0 through 34 hit, 35 chances in 100. Anything below 0.01
		// becomes 0 and never hits, a negative value never hits, and a value above 1 always hits.
		int rand = (int) (probability * 100);
		Random random = new Random();
		int randomNumber = random.nextInt(100);
		if (randomNumber >= rand) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public AdData getAdData() {
		return mAdData;
	}

	@Override
	public Map<String, AppBlockInfo> getAppBlockInfo() {
		return mAppBlockInfoMap;
	}

	@Override
	public com.renronor.ads.adutil.parser.GlobalConfig getGlobalConfig() {
		return mGlobalConfig;
	}

	public String getReadyPlatforms() {
		return mReadyPlatformMap;
	}

	@Override
	public com.renronor.ads.adutil.parser.ServerInfo getServerInfo() {
		return mServerInfo;
	}

	@Override
	public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
		return mThirdPartyAppInfoMap;
	}

	@Override
	public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
		return mThirdPartyBlockConfigMap;
	}

	/**
	 * 展示次数限制
	 * @param blockId - 我方广告位ID
	 * @return true-需要展示，false-这次不展示该广告
	 */
	public boolean impressionLimitNew(String blockId) {
		if (TextUtils.isEmpty(blockId)) {
			LogUtil.e(TAG, "blockId is null");
			return false;
		}
		// The impression count comes from ShowLimitHelper, while the limit comes from the block's
		// AppBlockInfo; both must exist or the block is refused.
		ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
		LogUtil.d(TAG, "showLimit-->" + showLimit);
		if (showLimit == null || mAppBlockInfoMap == null || mAppBlockInfoMap.isEmpty()) {
			Log.w("tag_mobgi" , "The block ID(" + blockId + ") does not match or not exist.");
			return false;
		}
		
		AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(blockId);
		if (null != appBlockInfo) {
			try {
				LogUtil.i(TAG, "This block impressions: " + showLimit.getImpression() 
				      + ", display limit：" + appBlockInfo.getShowLimit());
				// 如果showLimit为0，表示不限制
				if ("0".equals(appBlockInfo.getShowLimit())) {
					return true;
				}
				// Shows while the count is strictly below the limit: with limit "5", impressions 0
				// through 4 pass and every later call returns false. A limit that is not an
				// integer throws NumberFormatException, which is caught and falls through to
				// false.
				if (showLimit.getImpression() < Integer.valueOf(appBlockInfo.getShowLimit())) {
					return true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}else{
			Log.w("tag_mobgi" , "The block ID(" + blockId + ") does not match or not exist.");
		}

		return false;
	}

	/**
	 * 通过概率值查看是否可以展示.
	 */
	public boolean judgeBlockIsAllowNew(String ourBlockId) {
		// Refuses when the ID is empty or no block infos have been loaded yet.
		if (TextUtils.isEmpty(ourBlockId)
				|| (mAppBlockInfoMap == null)
				|| mAppBlockInfoMap.isEmpty()) {
			LogUtil.w(TAG, "The position[" + ourBlockId + "]'s block info is empty in probability check.");
			return false;
		}

		AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(ourBlockId);
		// A block found under the key is still refused if its own ourBlockId is empty.
		if (null == appBlockInfo || TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
			return false;
		}	
		// The block's rate is passed to random(), so a rate of 0.3 lets about 30 of every 100
		// calls through, each call drawn independently.
		if(random(appBlockInfo.getRate())){
			return true;
		}else{
			LogUtil.w(TAG, "The position[" + ourBlockId + "] is not hit in probability check.");
			return false;
		}	
	}

	@Override
	public void setAdData(AdData adData) {
		// A null argument keeps the previous AdData rather than clearing it.
		if(null == adData){
			return;
		}
		mAdData = adData;
	}

	@Override
	public void setAppBlockInfos(List<AppBlockInfo> list) {
		if (list.isEmpty()) {
			return;
		}
		
		// The map is built only once; later lists, even non-empty ones, are ignored.
		if (mAppBlockInfoMap != null) {
			return;
		}

		mAppBlockInfoMap = new HashMap<String, AppBlockInfo>();
		for (AppBlockInfo appBlockInfo : list) {
			// Entries without an ourBlockId are dropped; if two share an ID, the later one in the
			// list wins.
			if (!TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
				mAppBlockInfoMap.put(appBlockInfo.getOurBlockId(), appBlockInfo);
			}
		}
		
		LogUtil.d(TAG, "AppBlockInfoMap-->" + mAppBlockInfoMap.toString());	
	}

	/**
	 * 设置globalConfig
	 */
	@Override
	public void setGlobalConfig(com.renronor.ads.adutil.parser.GlobalConfig globalConfig) {
		if (null == globalConfig) {
			return;
		}
		
		// The app key is always overwritten with ClientProperties.sAppKey, whatever value the
		// parsed config held.
		globalConfig.setAppkey(ClientProperties.sAppKey);
		
		int nt = globalConfig.getSupportNetworkType();
		// Only 0 and 1 are accepted as network type; anything else, such as 2 or -1, is reset to
		// 1.
		if (nt < 0 || nt > 1) {
			globalConfig.setSupportNetworkType(1);
		}
		
		// The life cycle is clamped to at least 1800000 ms (30 minutes): 600000 becomes 1800000,
		// while 3600000 is kept.
		if (globalConfig.getLifeCycle() < 1800000L) {
			globalConfig.setLifeCycle(1800000L);
		} 
		
		// The timestamp is set before encoding, so the copy saved under video_global_config
		// carries the time of this save.
		globalConfig.setTimeStamp(System.currentTimeMillis());
		PrefUtil.putString("video_global_config", globalConfig.encode(null).toString());
		LogUtil.d(TAG, "new globalConfig-->" + globalConfig.toString());
		// Unlike the other setters, every non-null config replaces the previous one.
		mGlobalConfig = globalConfig;
	}

	@Override
	public void setServerInfo(com.renronor.ads.adutil.parser.ServerInfo serverInfo) {
		if (null == serverInfo) {
			return;
		}
		// Only the first non-null ServerInfo is kept; later ones are ignored.
		if (mServerInfo != null) {
			return;
		}
		this.mServerInfo = serverInfo;
	}

	@Override
	public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> list) {
		if (list.isEmpty()) {
			return;
		}
		
		if (mThirdPartyAppInfoMap != null) {
			return;
		}
		
		// Keyed by third-party name; entries without a name are skipped, and a duplicate name
		// keeps the last entry.
		mThirdPartyAppInfoMap = new ConcurrentHashMap<String, ThirdPartyAppInfo>();
		for (ThirdPartyAppInfo thirdPartyInfo : list) {			
			if (!TextUtils.isEmpty(thirdPartyInfo.getThirdPartyName())) {
				mThirdPartyAppInfoMap.put(thirdPartyInfo.getThirdPartyName(), thirdPartyInfo);					
			}
		}
		
		LogUtil.d(TAG, "ThirdInfoMap-->" + mThirdPartyAppInfoMap.toString());
	}

	@Override
	public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> list) {
		if (list.isEmpty()) {
			LogUtil.i(TAG, "Return: thirdPartyBlockInfos is empty");
			return;
		}	
		if (mThirdPartyBlockConfigMap != null) {
			return;
		}

		// Built once like the other maps; a second non-empty list is ignored.
		mThirdPartyBlockConfigMap = new ConcurrentHashMap<String, ThirdPartyBlockInfo>();
		for (ThirdPartyBlockInfo thirdPartyBlockInfo : list) {
			if (!TextUtils.isEmpty(thirdPartyBlockInfo.getBlockId())) {
				mThirdPartyBlockConfigMap.put(thirdPartyBlockInfo.getBlockId(), thirdPartyBlockInfo);
			}
			
			// The show-limit sync runs for every block, including one whose ID was empty and so
			// was not put in the map.
			ShowLimitHelper.syncShowLimit(thirdPartyBlockInfo.getBlockId());	
			
			List<ThirdPartyBlockInfo.PriorBlockConfig> priorBlockConfigList = thirdPartyBlockInfo.getPrioritConfig();
			if (priorBlockConfigList != null && !priorBlockConfigList.isEmpty()) {
				for (ThirdPartyBlockInfo.PriorBlockConfig priorBlockConfig : priorBlockConfigList) {
					if (priorBlockConfig == null) {
					  continue;
					}
					// Priority configs use the key "video" + name + "priorit", so GDT gives
					// videoGDTpriorit, separate from the plain "video" + name key used below for
					// the same platform.
					ShowLimitHelper.syncShowLimit("video" + priorBlockConfig.getThirdPartyName() + "priorit");
				}
			}
	
			List<ThirdPartyBlockInfo.BlockConfig> blockConfigList = thirdPartyBlockInfo.getConfigs();
			if (blockConfigList == null || blockConfigList.isEmpty()) {
				// A block without regular configs moves on to the next block, with its priority
				// keys already synced.
				continue;
			}
			for (ThirdPartyBlockInfo.BlockConfig blockConfig : blockConfigList) {
				if (blockConfig == null) {
				  continue;
				}
				ShowLimitHelper.syncShowLimit("video" + blockConfig.getThirdPartyName());
			}
		}
		
		LogUtil.d(TAG, "third blockInfoMap-->" + mThirdPartyBlockConfigMap.toString());
	}
}
