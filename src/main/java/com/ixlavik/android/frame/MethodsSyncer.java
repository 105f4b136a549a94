/*
 * Decides which payment methods can be offered for an item, using bitmasks of method flags and a
 * chain of per-method filters. Each PaymentMethod carries a flag bit. A supported mask is built by
 * updateSupportedFlags and cached, a default mask comes from config, and a server mask is
 * decrypted from preferences; getEffectiveFlag combines them to pick candidates, which
 * getAvailableMethods then filters. Server data also reassigns priorities and day and month limits
 * by mutating the shared PaymentMethod objects in place. updateSupportedFlags must run before any
 * read of the supported mask, because those reads unbox the cached Long directly.
 */
package com.ixlavik.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.order.Item;
import com.ixlavik.android.frame.filter.BaseFilter;
import com.ixlavik.android.frame.filter.NetworkFilter;
import com.ixlavik.android.frame.filter.PayConfigFilter;
import com.ixlavik.android.frame.filter.PaymentLimitFilter;
import com.ixlavik.android.frame.filter.PriceFilter;
import com.ixlavik.android.frame.filter.ProductStopFilter;
import com.ixlavik.android.frame.filter.ProductTypeFilter;
import com.ixlavik.android.frame.filter.SimFilter;
import com.ixlavik.android.frame.sms.SmsFilter;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.BaseEntity;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginEntry;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.StringCipher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MethodsSyncer {
	/**
	 * Key for the StringCipher that decrypts both the stored server list and the stored server
	 * limits.
	 */
	static final String CIPHER_KEY = "0" + 'p' + '1' + "l" + "i" + "s" + '@' + "t";
	private static final String LOG_TAG = "MethodsSyncer";
	/**
	 * Cache key for the Long bitmask of methods enabled both in their PaymentMethod and in their
	 * plugin.
	 */
	public static final String SUPPORTED_FLAGS_KEY = "supported_p_list";
	/**
	 * One priority slot per bit of the 64-bit flag; server priority arrays of any other length are
	 * ignored.
	 */
	private static final int PRIORITY_COUNT = 64;
	
	PaymentPlugin paymentPlugin;
	private Item item;
	/**
	 * Last list given to applyPriorities, shared by all instances; once set, getServerFlag parses
	 * its code instead of rereading preferences unless forced.
	 */
	private static PaymentList cachedList;

	/**
	 * Package-visible wrappers that let other classes in this package reach the private helpers
	 * below.
	 */
	static void applyPaymentPriorities(PaymentList list) {
		applyPriorities(list);
	}

	static void applyPaymentLimits(String jsonStr) {
		applyLimits(jsonStr);
	}

	static String readStoredServerLimit(Context context) {
		return readServerLimit(context);
	}

	static String emptyString() {
		return getEmptyString();
	}

	public MethodsSyncer(Item item) {
		this.item = item;
		this.paymentPlugin = PaymentPlugin.getInstance();
	}
	
	/**
	 * Returns a new list on each call, but the PaymentMethod objects in it are the shared ones
	 * held by PaymentPlugin.
	 */
	public ArrayList<PaymentMethod> getAvailableMethods() {
		ArrayList<PaymentMethod> returnList;
		if (IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true")) {
			//直接返回默认的渠道列表                                               
			
			returnList = new ArrayList<PaymentMethod>();
			long flag = getDefaultFlag();
			Collection<PaymentMethod> allMethods = paymentPlugin.getMethods();
			for (PaymentMethod method : allMethods) {
				if ((method.flag & flag) != 0) {
					returnList.add(method);
				}
			}
			
			// 检测游戏的消费额度
			PaymentMethod cm_cu = returnList.get(0);
			BaseFilter filter = new BaseFilter(cm_cu, item);
			boolean shouldBeFiltered = new PaymentLimitFilter(filter).isFiltered();
			if (shouldBeFiltered) {
				if (SdkConfig.DEBUG) {
					Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by LimitFilter");
				}
				returnList = new ArrayList<PaymentMethod>();
			}
		}
		else {
			//创建渠道列表副本
			ArrayList<PaymentMethod> methods = getLocalMethods();
			int count = methods.size();
			// Rejected methods are collected and removed after the loop, so the indexed walk over
			// methods is not disturbed.
			ArrayList<PaymentMethod> toRemove = new ArrayList<PaymentMethod>();
			for (int i = 0; i < count; ++ i) {
				PaymentMethod cm_cu = methods.get(i);
				// Most filters run only when the method's matching need flag is set;
				// PayConfigFilter and PaymentLimitFilter run for every method that reaches them.
				// The first rejection adds the method to toRemove and moves on, so the filters
				// after it never run.
				boolean shouldBeFiltered = false;
				BaseFilter filter = new BaseFilter(cm_cu, item);
				
				Context context = PaymentPlugin.getInstance().getApplicationContext();
				if (cm_cu.needSimFilter) {
					shouldBeFiltered = new SimFilter(filter, DensityUtils.getSimInfo(context)).isFiltered();
				}
				
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by SimFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
				
				if (cm_cu.needNetworkFilter) {
					shouldBeFiltered = new NetworkFilter(filter, context).isFiltered();
				}
				
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by NetworkFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
				
				if (cm_cu.needProductTypeFilter) {
					shouldBeFiltered = new ProductTypeFilter(filter).isFiltered();
				}
				
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by ProductTypeFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
				
				if (cm_cu.needPriceFilter) {
					shouldBeFiltered = new PriceFilter(filter).isFiltered();
				}
				
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by PriceFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
				
				if (cm_cu.needProductStopFilter) {
					shouldBeFiltered = new ProductStopFilter(filter).isFiltered();
				}
				
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by ProductsStopFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
				
				shouldBeFiltered = new PayConfigFilter(filter).isFiltered();
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by ExistenceFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
				
				// The plugin decides for itself from a map of the method's fields, plus the
				// product's fields when there is a product, plus the item's fields and the
				// method's pay-config entry when that entry is complete.
				if (cm_cu.needSelfFilter) {
					PaymentInterface payment = (PaymentInterface) PluginManager2.getInstance((Context) null).getPlugin(cm_cu.pluginName);
					HashMap<String, Object> dataMap = DensityUtils.toMap(cm_cu, null);
					if (item.product != null) {
						dataMap.putAll(DensityUtils.toMap(item.product, null));
					}

					// The pay config is merged only when the item has one, the method names a
					// non-empty key, and isConfigMissing finds all of that entry's values present
					// and non-empty.
					if (item.payConfig != null && cm_cu.payConfigKey != null && !TextUtils.isEmpty(cm_cu.payConfigKey)) {
						HashMap<String, Object> payConfigMap = DensityUtils.toMap(item,null);
						if (!isConfigMissing(payConfigMap, cm_cu)) {
							dataMap.putAll(payConfigMap);
							// Put after the item's fields, so under this key the plugin always
							// sees the method's own entry.
							dataMap.put(cm_cu.payConfigKey, item.payConfig.get(cm_cu.payConfigKey));
						}
					}
					shouldBeFiltered = payment.shouldFilter(dataMap);
				}
				
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by needSelfFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}

				shouldBeFiltered = new PaymentLimitFilter(filter).isFiltered();
				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by LimitFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
				
				if (cm_cu.needSmsFilter) {
					shouldBeFiltered = new SmsFilter(filter).isFiltered();
				}

				if (shouldBeFiltered) {
					if (SdkConfig.DEBUG) {
						Log.i(LOG_TAG, "method [" + cm_cu.pluginName + "] filtered by SmsFilter");
					}
					toRemove.add(cm_cu);
					continue;
				}
			}
			
			if (toRemove.size() > 0) {
				methods.removeAll(toRemove);
			}
			// When every candidate was rejected, methods marked addIfNoMethods are taken from the
			// full list, bypassing both masks and filters; the result can still be empty.
			if (methods.size() == 0) {
				Collection<PaymentMethod> allMethods = paymentPlugin.getMethods();
				for (PaymentMethod method : allMethods) {
					if (method.addIfNoMethods) {
						methods.add(method);
					}
				}
			}
			returnList = methods;
		}
		
		return returnList;
	}

	/**
	 * Runs the full availability check, then keeps only methods marked isThirdPartPay, in the same
	 * order.
	 */
	public ArrayList<PaymentMethod> getThirdPartMethods() {
		//获得所有可用渠道
		ArrayList<PaymentMethod> payList = getAvailableMethods();
		
		//从所有可用渠道中筛选出第三方支付渠道
		ArrayList<PaymentMethod> thirdPartyPayments = new ArrayList<PaymentMethod>();
		for (PaymentMethod method : payList) {
			if (method.isThirdPartPay) {
				thirdPartyPayments.add(method);
				LogUtil.i(LOG_TAG, "SupportedThirdPayMethods = " + method.pluginName);
			}
		}
		
		return thirdPartyPayments;
	}

	/**
	 * True when dataMap or the item's pay config is null, or the entry for the method's key is
	 * absent or holds any null or empty-string value; for example, values "abc" and "" count as
	 * missing. An entry with no values counts as present.
	 */
	private boolean isConfigMissing(HashMap<String, Object> dataMap,
			PaymentMethod cm_cu) {
		
		if (dataMap == null || item.payConfig == null) {
			if (SdkConfig.DEBUG) {
				Log.e(LOG_TAG, "found no config product");
			}
			
			return true;
		}
		
		if (item.payConfig.get(cm_cu.payConfigKey) == null) {
			if (SdkConfig.DEBUG) {
				Log.e(LOG_TAG, "found no config in payConfig[" + cm_cu.payConfigKey + "]");
			}
			return true;
		}
		
		Collection<?> keys = item.payConfig.get(cm_cu.payConfigKey).values();
		for (Object value : keys) {
			if (value == null) {
				if (SdkConfig.DEBUG) {
					Log.e(LOG_TAG, "found null config in payConfig[" + cm_cu.payConfigKey + "]");
				}
				return true;
			}
			String s = value.toString();
			if (TextUtils.isEmpty(s)) {
				if (SdkConfig.DEBUG) {
					Log.e(LOG_TAG, "found empty string config in onfig[" + cm_cu.payConfigKey + "]");
				}
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Every method whose flag shares a bit with the effective mask, in PaymentPlugin's order; for
	 * example, mask 0x6 keeps flags 0x2 and 0x4 and drops 0x1.
	 */
	private ArrayList<PaymentMethod> getLocalMethods() {
		ArrayList<PaymentMethod> localMethods = new ArrayList<PaymentMethod>();
		long flag = getEffectiveFlag();
		Collection<PaymentMethod> allMethods = paymentPlugin.getMethods();
		for (PaymentMethod method : allMethods) {
			if ((method.flag & flag) != 0) {
				localMethods.add(method);
			}
		}
		return localMethods;
	}

	private ArrayList<PaymentMethod> getDefaultMethods() {
		ArrayList<PaymentMethod> defaultMethods = new ArrayList<PaymentMethod>();
		long flag = getDefaultFlag();
		Collection<PaymentMethod> allMethods = paymentPlugin.getMethods();
		for (PaymentMethod method : allMethods) {
			if ((method.flag & flag) != 0) {
				defaultMethods.add(method);
			}
		}
		
		return defaultMethods;
	}

	/**
	 * Carrier builds use the default mask. Otherwise a non-zero server mask is ANDed with the
	 * supported mask, while a zero server mask, which a missing or unparseable stored list also
	 * yields, falls back to the default. For example, server 0xF with supported 0xA gives 0xA.
	 */
	public static long getEffectiveFlag() {
		long defaultFlag = getDefaultFlag();
		long effectiveFlag;
		
		if (IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true")) {
			effectiveFlag = defaultFlag;
			if (SdkConfig.DEBUG) {
				Log.i(LOG_TAG, "carrier ver, flag=" + Long.toHexString(effectiveFlag));
			}
		}
		else {
			long serverFlag = getServerFlag(false);
			long supportedFlag = (Long) IxlavikCache.get().get(SUPPORTED_FLAGS_KEY);
			
			if (serverFlag == 0) {
				effectiveFlag = defaultFlag;
			}
			else {
				effectiveFlag = serverFlag & supportedFlag;
			}
			
			if (SdkConfig.DEBUG) {
				Log.i(LOG_TAG, "local=" + Long.toHexString(defaultFlag) +
						", server=" + Long.toHexString(serverFlag) +
						", supported=" + Long.toHexString(supportedFlag) +
						", returned=" + Long.toHexString(effectiveFlag));
			}
		}
		
		return effectiveFlag;
	}

	/**
	 * An empty default_p_list means every supported method; otherwise it is read as hex, so "1a"
	 * gives 0x1A. A non-hex value throws NumberFormatException to the caller.
	 */
	private static long getDefaultFlag() {
		String defaultListStr = IxlavikCache.get().getConfig("default_p_list");
		long defaultFlag;
		if (defaultListStr.equals("")) {
			defaultFlag = (Long) IxlavikCache.get().get(SUPPORTED_FLAGS_KEY);
		}
		else {
			defaultFlag = Long.parseLong(defaultListStr, 16);
		}
		return defaultFlag;
	}
	
	/**
	 * With forceRefresh or no cached list, decrypts the stored server reply, rebuilds a
	 * PaymentList from its result object, applies its priorities (which also caches it) and parses
	 * its hex code. Otherwise only the cached code is parsed. Returns 0 when nothing is stored or
	 * any step throws.
	 */
	public static long getServerFlag(boolean forceRefresh) {
		long serverFlag = 0;
		PaymentList plist;
		if (forceRefresh || cachedList == null) {
			Context context = PaymentPlugin.getInstance().getApplicationContext();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			String value = pref.getString("p_server_list", null);
			StringCipher decipher = new StringCipher(CIPHER_KEY);
			value = decipher.decrypt(value);
			
			if (value != null) {
				try {
					JSONObject json = new JSONObject(value);
					json = json.getJSONObject("result");
					
					String code = json.optString("code");
					
					ArrayList<Integer> priority = null;
					JSONArray arr = json.optJSONArray("priority");
					if (arr != null) {
						int arrLen = arr.length();
						priority = new ArrayList<Integer>(arrLen);
						for (int i = 0; i < arrLen; ++ i) {
							priority.add(arr.getInt(i));
						}
					}
					
					plist = new PaymentList();
					
					plist.code = code;
					plist.priority = priority;
					
					// Priorities are applied and the list is cached before the code is parsed, so
					// a bad code still updates priorities and returns 0, and later unforced calls
					// keep returning 0 from the cache.
					MethodsSyncer.applyPriorities(plist);
					
					// A missing code arrives here as an empty string, which fails to parse and
					// leaves serverFlag at 0.
					serverFlag = Long.parseLong(code, 16);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			try {
				serverFlag = Long.parseLong(cachedList.code, 16);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverFlag;
	}
	
	/**
	 * Submits a PrioritySyncTask to the shared request thread pool and returns at once, without
	 * waiting for it.
	 */
	public static void fetchPriorities() {
		RequestExecutor.getThreadPoolExecutor().execute(new PrioritySyncTask());
	}
	
	/**
	 * Caches any non-null list, then assigns priorities only when the array has exactly 64 entries
	 * and at least one of them is non-zero; otherwise method priorities stay as they were.
	 */
	private static void applyPriorities(PaymentList plist) {
		if (plist != null) {
			cachedList = plist;
			
			ArrayList<Integer> priorities = plist.priority;
			if (priorities != null) {
				int count = priorities.size();
				if (count != PRIORITY_COUNT) {
					Log.e(LOG_TAG, "priority is an array with length " + count);
				}
				else {
					boolean hasPriority = false;
					for (Integer i : priorities) {
						if (i != 0) {
							hasPriority = true;
							break;
						}
					}
					
					if (!hasPriority) {
						if (SdkConfig.DEBUG) {
							Log.i(LOG_TAG, "priorities are all 0, ingore");
						}
					}
					else {
						Collection<PaymentMethod> paymentMethods = PaymentPlugin.getInstance().getMethods();
						for (PaymentMethod method : paymentMethods) {
							long flag = method.flag;
							
							// index of the single bit set in the flag
							int index = -1;
							// flag >>> i equals 1 exactly when i is the highest set bit, so 0x8
							// gives index 3 and 0x3 gives 1. A flag of 0, or one whose highest bit
							// is 63 (the loop stops at 62), keeps -1 and is logged.
							for (int i = 0; i < PRIORITY_COUNT - 1; ++ i) {
								if ((flag >>> i) == 1) {
									index = i;
									break;
								}
							}
							
							if (index == -1) {
								Log.e(LOG_TAG, "unexpected flag=" + Long.toHexString(method.flag));
							}
							else {
								method.priority = priorities.get(index);
								if (SdkConfig.DEBUG) {
									Log.i(LOG_TAG, "assign priority " + method.priority
											+ " to method [" + method.pluginName + "]");
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Parses the limits reply into records keyed by flag, then copies each record's limits onto
	 * every method with an equal flag. A parse error stops reading, but records already read are
	 * still applied; a null string applies nothing.
	 */
	private static void applyLimits(String jsonStr) {
		HashMap<Long, LimitRecord> limitMap = new HashMap<Long, LimitRecord>();
		
		if (jsonStr != null) {
			try {
				JSONObject js_l = new JSONObject(jsonStr);
				JSONArray arr_limit = js_l.getJSONArray("result");
				int len = arr_limit.length();
				for (int i = 0; i < len; i ++) {
					JSONObject ob = (JSONObject) arr_limit.get(i);
					String id = ob.optString("id");
					double day_amount = ob.getDouble("day_amount");
					double month_amount = ob.getDouble("month_amount");
					
					LimitRecord limitRecord = new LimitRecord();
					// Drops the id's first two characters and reads the rest as hex, so a
					// remainder of "10" gives flag 0x10; a later record with the same flag
					// replaces the earlier one.
					limitRecord.flag = Long.valueOf(id.substring(2), 16);
					limitRecord.dayLimit = (float) day_amount;
					limitRecord.monthLimit = (float) month_amount;
					
					limitMap.put(limitRecord.flag, limitRecord);
				}
				
			} catch (Exception e) {
				if (SdkConfig.DEBUG) {
					e.printStackTrace();
				}
			}
		}
		
		Set<?> entries = limitMap.entrySet();
		for (Object object : entries) {
			@SuppressWarnings("unchecked")
			Map.Entry<Long, LimitRecord> entry = (Map.Entry<Long, LimitRecord>) object;
			LimitRecord limitRecord = entry.getValue();
			Collection<PaymentMethod> methods = PaymentPlugin.getInstance().getMethods();
			for (PaymentMethod paymentMethod : methods) {
				if (paymentMethod.flag == limitRecord.flag) {
					// Applied only when both limits are positive; a zero or negative limit leaves
					// the method's current limits in place.
					if (limitRecord.dayLimit > 0 && limitRecord.monthLimit > 0) {
						paymentMethod.limitDay = limitRecord.dayLimit;
						paymentMethod.limitMonth = limitRecord.monthLimit;
						if (SdkConfig.DEBUG) {
							Log.i(LOG_TAG, "reassign limit, day=" + limitRecord.dayLimit + ", month=" + limitRecord.monthLimit + ", method=" + paymentMethod.pluginName);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Decrypts the limits reply saved under p_server_limit with the same key as the server list.
	 */
	private static String readServerLimit(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String value = pref.getString("p_server_limit", null);
		StringCipher decipher = new StringCipher(CIPHER_KEY);
		return decipher.decrypt(value);
	}
	
	/**
	 * Applies the stored limits synchronously on the calling thread, unlike fetchLimits.
	 */
	public static void loadServerLimit(Context context) {
		applyLimits(readServerLimit(context));
	}
	
	/**
	 * Submits a LimitSyncTask to the shared request thread pool and returns at once.
	 */
	public static void fetchLimits() {
		RequestExecutor.getThreadPoolExecutor().execute(new LimitSyncTask());
	}
	
	/**
	 * Server list: code is the hex bitmask of allowed methods, and priority holds one value per
	 * flag bit.
	 */
	static class PaymentList extends BaseEntity {
		public String code;
		public ArrayList<Integer> priority;

		private PaymentList() {
		}
	}
	
	private static final class LimitRecord {
		float dayLimit;
		float monthLimit;
		long flag;

		private LimitRecord() {
		}
	}
	
	private static String getEmptyString() {
		return "";
	}

	/**
	 * ORs together the flags of methods enabled both in their PaymentMethod and in their plugin; a
	 * method whose plugin lookup or cast throws is skipped. Each enabled plugin's non-empty pay
	 * channel id is recorded under "oc" plus its name with every "pay_" removed, so "pay_abc"
	 * gives "ocabc".
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void updateSupportedFlags() {
		ArrayList<PaymentMethod> paymentMethods = PaymentPlugin.getInstance().getMethods();
		long supportedFlags = 0;
		Map payChannelIds = new HashMap();
		for (PaymentMethod method : paymentMethods) {
			PluginEntry backend = PluginManager2.getInstance((Context) null).getPluginEntry(method.pluginName);
			PaymentInterface payment;
			try {
				payment = (PaymentInterface) backend.getPlugin();
				boolean isC = method.isEnabled && payment.isEnabled();
				if (isC) {
					supportedFlags |= method.flag;
					LogUtil.d(LOG_TAG, method.pluginName + "is enable");
					String id = ((AbstractPaymentPlugin)payment).getPayChannelId();
					if (!TextUtils.isEmpty(id)) {
						payChannelIds.put("oc" + method.pluginName.replace("pay_", ""), id);
					}
				}
			} catch (Exception e) {
			}
		}
		
		// Merged into the cached p_meta map, keeping entries under other keys. This happens before
		// the checks below, so the ids are stored even when one of them throws.
		Map paymentsDetail = (Map) IxlavikCache.get().get("p_meta");
		if (paymentsDetail == null) {
			paymentsDetail = new HashMap();
		}
		paymentsDetail.putAll(payChannelIds);
		IxlavikCache.get().put("p_meta", paymentsDetail);
		
		// Having no supported method is fatal, and this check comes before the mask is cached, so
		// the previous cached value remains.
		if (supportedFlags == 0) {
			throw new RuntimeException("is enable supported_p_list = 0");
		}
		
		if (SdkConfig.DEBUG) {
			Log.d(LOG_TAG, "is enable supported_p_list = " + Long.toHexString(supportedFlags));
		}
		IxlavikCache.get().put(SUPPORTED_FLAGS_KEY, supportedFlags);
		
		String default_p_list = IxlavikCache.get().getConfig("default_p_list");
		if (!default_p_list.equals("")) {
			long defaultFlag = Long.parseLong(default_p_list, 16);
			// Every default bit must be supported; for example, supported 0x5 with default 0x7
			// fails, and the missing bits (~supported & default) are logged as 2. The new
			// supported mask is already cached when this throws.
			if ((defaultFlag & supportedFlags) != defaultFlag) {
				Log.e(LOG_TAG, "supported_p_list=" + Long.toHexString(supportedFlags) + ", default_p_list=" + default_p_list);
				Log.e(LOG_TAG, "[" + Long.toHexString((supportedFlags ^ 0xFFFFFFFFFFFFFFFFL) & defaultFlag) + "] not supported, but they exist in default_p_list");
				throw new RuntimeException("invalid 'default_p_list', see error logs above");
			}
		}
	}
	
	/**
	 * The widened mask is stored before the default_p_list check is repeated, so the added bits
	 * stay even if the check throws.
	 */
	public static void addSupportedFlags(long additionFlags) {
		long supportedFlags = (Long) IxlavikCache.get().get(SUPPORTED_FLAGS_KEY);
		supportedFlags |= additionFlags;
		IxlavikCache.get().put(SUPPORTED_FLAGS_KEY, supportedFlags);
		
		String default_p_list = IxlavikCache.get().getConfig("default_p_list");
		if (!default_p_list.equals("")) {
			long defaultFlag = Long.parseLong(default_p_list, 16);
			if ((defaultFlag & supportedFlags) != defaultFlag) {
				Log.e(LOG_TAG, "supported_p_list=" + Long.toHexString(supportedFlags) + ", default_p_list=" + default_p_list);
				Log.e(LOG_TAG, "[" + Long.toHexString((supportedFlags ^ 0xFFFFFFFFFFFFFFFFL) & defaultFlag) + "] not supported, but they exist in default_p_list");
				throw new RuntimeException("invalid 'default_p_list', see error logs above");
			}
		}
	}
	
}
