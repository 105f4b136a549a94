/*
 * Maps one app ad slot's JSON configuration to objects and back. decode reads the slot id and
 * name, then builds a BlockConfig for each entry of the generalConfigs array and a
 * PriorBlockConfig for each entry of the prioritConfig array, handing each element to that class's
 * own decode. encode reverses this: it asks each nested object to encode itself and writes an
 * array only when its list holds at least one element. Both nested classes read the third-party
 * id, name, show number, ads version, limit time and extra infos under the same keys; BlockConfig
 * adds a rate, while PriorBlockConfig carries an index instead.
 */
package com.renronor.ads.adutil.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方广告配置信息
 */
public class ThirdPartyBlockInfo extends BaseModel {

	private static final String KEY_BLOCK_ID = "blockId";
	private static final String KEY_BLOCK_ID_NAME = "blockIdName";
	public static final String KEY_THIRD_BLOCK_LIST = "thirdBlockList";
	public static final String TAG = "MobgiAds_AppBlockConfig";
	/**
	 * 应用广告位id
	 */
	private String blockId;
	private String blockIdName;// 广告位id对应的名字
	/**
	 * 广告配置信息
	 */
	private List<BlockConfig> generalConfigs;

	/**
	 * Like generalConfigs, this stays null until decode sees a non-empty prioritConfig array or
	 * the setter is called, so callers of the getters must handle null.
	 */
	private List<PriorBlockConfig> prioritConfig;

	/**
	 * Holds one entry of generalConfigs. decode accepts a null object and then leaves every field
	 * at its current value.
	 */
	public static class BlockConfig extends BaseModel {
		private static final String KEY_BLOCK_ID = "thirdPartyBlockId";
		private static final String KEY_THIRD_PARTY_NAME = "thirdPartyName";
		private static final String KEY_RATE = "rate";
		private static final String KEY_SHOW_NUMBER = "showNumber";
		private static final String KEY_ADS_VERSION = "adsVersion";
		private static final String KEY_LIMIT_TIME = "limitTime";
		private static final String KEY_EXTRA_INFOS = "extraInfos";
		private static final String KEY_CONFIGS = "generalConfigs";

		/**
		 * 第三方广告位Id
		 */
		private String thirdPartyBlockId;
		/**
		 * 第三方广告名
		 */
		private String thirdPartyName;
		/**
		 * 该配置显示概率
		 */
		private double rate;
		/**
		 * 最大显示次数
		 */
		private int showNumber;
		/**
		 * 渠道对应的SDK版本
		 */
		private int adsVersion;
		/**
		 * 显示间隔时间
		 */
		private int limitTime;
		
		private JSONArray extraInfos;

		@Override
		public void decode(JSONObject jsonObject) {
			if (jsonObject != null) {
				thirdPartyBlockId = jsonObject.optString(KEY_BLOCK_ID);
				thirdPartyName = jsonObject
						.optString(KEY_THIRD_PARTY_NAME);
		
				// optString gives "" for a missing rate, which Double.valueOf rejects; the catch
				// keeps the previous rate, which is 0.0 on a fresh object. A numeric 0.3 and a
				// string "0.3" both parse to 0.3.
				try {
					rate = Double.valueOf(jsonObject.optString(KEY_RATE));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// optInt yields 0 for a missing or non-numeric value, so an explicit 0 cannot be
				// told apart from an absent key.
				showNumber = jsonObject.optInt(KEY_SHOW_NUMBER);
				adsVersion = jsonObject.optInt(KEY_ADS_VERSION);
				limitTime = jsonObject.optInt(KEY_LIMIT_TIME);
				// Null when the key is absent or its value is not an array.
				extraInfos = jsonObject.optJSONArray(KEY_EXTRA_INFOS);
		
			}
		}

		@Override
		public JSONObject encode(Object an) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject();
				jsonObject.put(KEY_BLOCK_ID,
						thirdPartyBlockId);
				jsonObject.put(KEY_THIRD_PARTY_NAME, thirdPartyName);
				jsonObject.put(KEY_RATE, rate);
				jsonObject.put(KEY_SHOW_NUMBER, showNumber);
				jsonObject.put(KEY_ADS_VERSION, adsVersion);
				jsonObject.put(KEY_LIMIT_TIME, limitTime);
				jsonObject.put(KEY_EXTRA_INFOS, extraInfos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public int getAdsVersion() {
			return adsVersion;
		}

		public JSONArray getExtraInfos() {
			return extraInfos;
		}

		public int getLimitTime() {
			return limitTime;
		}

	

		public double getRate() {
			return rate;
		}

		public int getShowNumber() {
			return showNumber;
		}

		public String getThirdBlockId() {
			return thirdPartyBlockId;
		}

		public String getThirdPartyName() {
			return thirdPartyName;
		}

		public void setExtraInfos(JSONArray extraInfos) {
			this.extraInfos = extraInfos;
		}

	

		public void setRate(double rate) {
			this.rate = rate;
		}

		public void setShowNumber(int showNumber) {
			this.showNumber = showNumber;
		}

		public void setThirdBlockId(String thirdPartyBlockId) {
			this.thirdPartyBlockId = thirdPartyBlockId;
		}

		public void setThirdThirdName(String thirdPartyName) {
			this.thirdPartyName = thirdPartyName;
		}

		@Override
		public String toString() {
			return "BlockConfig{" +
					"thirdPartyBlockId='" + thirdPartyBlockId + '\'' +
					", thirdPartyName='" + thirdPartyName + '\'' +
					", rate=" + rate +
					", showNumber=" + showNumber +
					", adsVersion=" + adsVersion +
					", limitTime=" + limitTime +
					", extraInfos=" + extraInfos +
					'}';
		}
	}

	/**
	 * Holds one entry of prioritConfig. It carries an index in place of BlockConfig's rate; every
	 * other key matches BlockConfig.
	 */
	public static class PriorBlockConfig extends BaseModel {
		private static final String KEY_BLOCK_ID = "thirdPartyBlockId";
		private static final String KEY_THIRD_PARTY_NAME = "thirdPartyName";
		private static final String KEY_PRIORIT_CONFIGS = "prioritConfig";
		private static final String KEY_INDEX = "index";
		private static final String KEY_SHOWNUMBER = "showNumber";
		private static final String KEY_VERSION = "adsVersion";
		private static final String KEY_EXTRA_INFOS = "extraInfos";
		private static final String KEY_LIMITTIME = "limitTime";

		/**
		 * 第三方广告位Id
		 */
		private String thirdPartyBlockId;
		/**
		 * 第三方广告名
		 */
		private String thirdPartyName;

		/**
		 * Integer.MAX_VALUE holds only until decode runs with a non-null object. decode then
		 * overwrites it with optInt, which gives 0 when index is missing.
		 */
		private int index = Integer.MAX_VALUE;

		private int showNumber;

		private int adsVersion;

		private int limitTime;
		
		private JSONArray extraInfos;

		@Override
		public void decode(JSONObject jsonObject) {
			if (jsonObject != null) {
				thirdPartyBlockId = jsonObject.optString(KEY_BLOCK_ID);
				thirdPartyName = jsonObject
						.optString(KEY_THIRD_PARTY_NAME);
				index = jsonObject.optInt(KEY_INDEX);
				showNumber = jsonObject.optInt(KEY_SHOWNUMBER);
				adsVersion = jsonObject.optInt(KEY_VERSION);
				limitTime = jsonObject.optInt(KEY_LIMITTIME);
				extraInfos = jsonObject.optJSONArray(KEY_EXTRA_INFOS);
			}
		}

		@Override
		public JSONObject encode(Object an) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject();
				jsonObject.put(KEY_BLOCK_ID, thirdPartyBlockId);
				jsonObject.put(KEY_THIRD_PARTY_NAME, thirdPartyName);
				jsonObject.put(KEY_INDEX, index);
				jsonObject.put(KEY_SHOWNUMBER, showNumber);
				jsonObject.put(KEY_VERSION, adsVersion);
				jsonObject.put(KEY_LIMITTIME, limitTime);
				jsonObject.put(KEY_EXTRA_INFOS, extraInfos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public int getAdsVersion() {
			return adsVersion;
		}

		public JSONArray getExtraInfos() {
			return extraInfos;
		}

		public int getIndex() {
			return index;
		}

		public int getLimitTime() {
			return limitTime;
		}

		public int getShowNumber() {
			return showNumber;
		}

		public String getThirdPartyBlockId() {
			return thirdPartyBlockId;
		}

		public String getThirdPartyName() {
			return thirdPartyName;
		}

		public void setExtraInfos(JSONArray extraInfos) {
			this.extraInfos = extraInfos;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setShowNumber(int showNumber) {
			this.showNumber = showNumber;
		}

		public void setThirdPartyBlockId(String thirdPartyBlockId) {
			this.thirdPartyBlockId = thirdPartyBlockId;
		}

		public void setThirdPartyName(String thirdPartyName) {
			this.thirdPartyName = thirdPartyName;
		}

		@Override
		public String toString() {
			return "PriorBlockConfig{" +
					"thirdPartyBlockId='" + thirdPartyBlockId + '\'' +
					", thirdPartyName='" + thirdPartyName + '\'' +
					", index=" + index +
					", showNumber=" + showNumber +
					", adsVersion=" + adsVersion +
					", limitTime=" + limitTime +
					", extraInfos=" + extraInfos +
					'}';
		}
	}

	@Override
	public void decode(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// optString gives "" for a missing blockId or blockIdName.
		blockId = jsonObject.optString(KEY_BLOCK_ID);
		blockIdName = jsonObject.optString(KEY_BLOCK_ID_NAME);
		JSONArray configArray = jsonObject.optJSONArray("generalConfigs");
		// A missing or empty array leaves generalConfigs as it was, so decoding a second object
		// into the same instance can keep the old list.
		if (configArray != null && configArray.length() > 0) {
			List<BlockConfig> blocks = new ArrayList<BlockConfig>();
			for (int i = 0, len = configArray.length(); i < len; i++) {
				// optJSONObject returns null for an entry that is not an object.
				// BlockConfig.decode then sets nothing, so a default config is still added, and
				// the list length always equals the array length.
				JSONObject json = configArray.optJSONObject(i);
				BlockConfig config = new BlockConfig();
				config.decode(json);
				blocks.add(config);
			}
			this.generalConfigs = blocks;
		}

		JSONArray prioritConfigsArray = jsonObject
				.optJSONArray("prioritConfig");
		if (prioritConfigsArray != null && prioritConfigsArray.length() > 0) {
			List<PriorBlockConfig> blocks = new ArrayList<>();
			// Follows the same pattern for prioritConfig. Entries keep the array's order: indexes
			// 2, 0, 1 stay in that order, because nothing is sorted here.
			for (int i = 0, len = prioritConfigsArray.length(); i < len; i++) {
				JSONObject json = prioritConfigsArray.optJSONObject(i);
				PriorBlockConfig config = new PriorBlockConfig();
				config.decode(json);
				blocks.add(config);
			}
			this.prioritConfig = blocks;
		}
	}

	@Override
	public JSONObject encode(Object an) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_BLOCK_ID, blockId);
			jsonObject.put(KEY_BLOCK_ID_NAME, blockIdName);
			if (generalConfigs != null && !generalConfigs.isEmpty()) {
				JSONArray blocks = new JSONArray();
				for (BlockConfig config : generalConfigs) {
					// Each child receives null for its unused argument.
					blocks.put(config.encode(null));
				}
				jsonObject.put("generalConfigs", blocks);
			}
			if (prioritConfig != null && !prioritConfig.isEmpty()) {
				JSONArray blocks = new JSONArray();
				for (PriorBlockConfig priorBlockConfig : prioritConfig) {
					blocks.put(priorBlockConfig.encode(null));
				}
				jsonObject.put("prioritConfig", blocks);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getBlockId() {
		return blockId;
	}

	public String getBlockIdName() {
		return blockIdName;
	}

	/**
	 * Returns the held list itself, so the caller's changes show up in later encode calls.
	 */
	public List<BlockConfig> getConfigs() {
		return generalConfigs;
	}

	public List<PriorBlockConfig> getPrioritConfig() {
		return prioritConfig;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public void setBlockIdName(String blockIdName) {
		this.blockIdName = blockIdName;
	}

	public void setConfigs(List<BlockConfig> generalConfigs) {
		this.generalConfigs = generalConfigs;
	}

	public void setPrioritConfig(List<PriorBlockConfig> prioritConfig) {
		this.prioritConfig = prioritConfig;
	}

	@Override
	public String toString() {
		return "AppBlockConfig{" + "id='" + blockId + '\'' + ", name='"
				+ blockIdName + '\'' + ", generalConfigs=" + generalConfigs
				+ '}';
	}
}
