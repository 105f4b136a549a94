/*
 * Singleton store for cached server responses in PreferenceStore. putCache encrypts a value
 * together with its lifetime and write time. getCache decrypts it and returns it only while it is
 * still fresh and valid JSON, otherwise "". CacheTimeCallback uses getCacheTime and removeCache to
 * drop entries the server reports as newer.
 */
package com.sdk.lib.internal;

import android.text.TextUtils;

import com.s1.json.core.JsonMapper;
import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class RequestCache {
	
	/**
	 * Joins value, lifetime and write time in the stored string, and is also passed to the
	 * DesCipher constructor; a value containing this text splits into more than three parts and
	 * reads back as empty.
	 */
	private static final String separator = "_T_em_pCa_che_"; // 分隔符
	private static final String timeKeySuffix = "_key_cache_time";
	private static final String TAG = "RequestCache";

	private DesCipher store = new DesCipher(separator);
	private static RequestCache instance;
	private static byte[] lock = new byte[0];

	/**
	 * 获取实例
	 */
	public static RequestCache getInstance() {
		// Checked again under the lock so that concurrent first callers end up sharing one
		// instance.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new RequestCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Interface names whose cached entries can be invalidated; CacheTimeCallback reads back a
	 * server time for each.
	 */
	List<String> cgiNames;

	private RequestCache() {
		cgiNames = new ArrayList<String>();
		cgiNames.add("activity/get_active_list");
	}

	/**
	 * 同步数据
	 */
	private void loadInitInfo() {
		HashMap<String, String> params = new HashMap<String, String>();

		JsonMapper jsonMapper = new JsonMapper();
		params.put("cgi_name", jsonMapper.toJson(cgiNames));
		params.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());

		HttpClient2.request("GET",
				"sdk_init_info", params, 16777216,
				null, new CacheTimeCallback(this));
	}
	
	private void resetCgiNames() {
		cgiNames = new ArrayList<String>();
		cgiNames.add("activity/get_active_list");
	}
	
	/**
	 * time is a lifetime in seconds, stored as milliseconds. Example: time 60 written at 1000
	 * stores "value", then 60000, then 1000, joined by the separator, before encryption.
	 */
	public void putCache(String key, String value, long time) {
		long last_cache_time = System.currentTimeMillis();
		value += separator + (time * 1000) + separator + last_cache_time;
		value = store.encrypt(value);
		PreferenceStore.putString2(key, value);
	}
	
	
	private void putRawCache(String key, String value) {
		value = store.encrypt(value);
		PreferenceStore.putString2(key, value);
	}
	
	/**
	 * An empty string stands for removal; getCache returns "" for it.
	 */
	public static void removeCache(String key) {
		PreferenceStore.putString2(key, "");
	}
	
	public static void setCacheTime(String key, long time) {
		PreferenceStore.putLong2(key+timeKeySuffix, time);
	}
	
	/**
	 * Reads the value setCacheTime stored under the key plus the time suffix.
	 */
	public static long getCacheTime(String key) {
		return PreferenceStore.getLong(key+timeKeySuffix);
	}

	public String getCache(String key) {
		String content = "";
		try {
			String stored = PreferenceStore.getString(key);
			if(!TextUtils.isEmpty(stored)) {
				content = store.decrypt(stored);
				LogUtil.i(TAG, "key:"+key+"\ncontent:"+content);
				String[] items = content.split(separator);
				if (items.length == 3) {
					long cache_time = Long.parseLong(items[1]); // 过期时间，单位毫秒
					long last_cache_time = Long.parseLong(items[2]); //一次获取cache的时间
					long now_time = System.currentTimeMillis();
					
					long time_interval = now_time - last_cache_time;
					
					LogUtil.d(TAG, "last_cache_time: "+ last_cache_time + " now_time: "+ now_time+" time_interval: "+time_interval+" cache_time: "+cache_time);
					
					// Example: written at 1000 with lifetime 60000, the entry is returned until
					// now reaches 61000. Math.abs also counts a write time lying in the future as
					// elapsed time.
					if(Math.abs(time_interval) < cache_time) {
						content = items[0];
					}else {
						content = "";
					}
				}else {
					content = "";
				}
				// 将内容转换成json对象，内容不是合法json时抛出异常
				new JSONObject(content);
			}
		} catch (Exception e) {
			// Decryption, number parsing or JSON failure all yield "". An expired entry also ends
			// here, because "" is not valid JSON.
			content = "";
			e.printStackTrace();
		}
		return content;
	}
}
