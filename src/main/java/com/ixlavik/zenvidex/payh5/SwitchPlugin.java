/*
 * Runs a payment flow that sends the buyer to an external app through a deep link returned by an
 * order server. isSwatchPay first checks that a specific app package is installed. It then asks
 * the payment server whether the configured channel allows this payment and answers through the
 * PluginResultHandler. pay keeps the Activity, because initCreateOrderParams reads device details
 * from it, and then calls createOrder. createOrder builds a Base64 JSON order, signs it, sends it
 * with an OAuth Authorization header from SwitchmentData and opens the returned URL with a VIEW
 * intent. The start, success and failure of order creation are each reported as a custom event
 * through the dlog plugin.
 */
package com.ixlavik.zenvidex.payh5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback.GsonCallBack;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.google.gson.JsonObject;
import com.app.lib.config.SdkConfig;
import com.dorribex.jo.api.QuickPayInterface;
import com.s1.common.codec.binary.Base64Codec;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.Marker;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StreamUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwitchPlugin extends Plugin implements QuickPayInterface, Marker {
	/**
	 * Log tag used by most LogUtil calls in this class, including those inside the anonymous
	 * network callbacks.
	 */
	String tag = "SwitchPlugin";
	/**
	 * Appended after the Base64 payload when the order signature is computed; createOrder assigns
	 * it just before each signature.
	 */
	private String pubKey = null;

	/**
	 * 检查客户端是否支持该支付方式。
	 * 
	 * @param prh 检查结果回调
	 */
	@Override
	public void isSwatchPay(final PluginResultHandler prh) {

		LogUtil.d(tag, "isSwatchPay");

		// Without the required package installed there is no app to open the deep link, so the
		// check fails at once and no network call is made.
		if (!isWeixinAvilible(RemoteConfig.getInstance().getContext())) {
			prh.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, ""));
			return;
		}

		String url;
		// Platform 1 selects the configured production base URL; any other value uses the fixed
		// test host.
		if (SdkConfig.platform == 1) {
			url = SdkConfig.paymentUrl + "channelCheckBeforePay";
		} else {
			url = "http://pay-test.example/channelCheckBeforePay";
		}

		HashMap<String, String> data = new HashMap<String, String>();
		data.put("channel_id", RemoteConfig.getInstance().getChannelId());

		// The OAuth signature covers the method, the URL and the same channel_id parameter that is
		// sent, so data must not change after this call.
		String paramStr = SwitchmentData.getOAuthHeader("GET", url, data);
		Map<String, String> headers = new HashMap<String, String>();
		LogUtil.d(tag, "getOAuthHeader : " + paramStr);
		headers.put("Authorization", paramStr);

		LogUtil.d(tag, "headers : " + headers.toString());

		HttpRequest request = HttpRequest.convert(url, data).method(HttpRequest.Method.GET).headers(headers);

		OkHttpUtils.getInstance().loadHttpRequest(request, new StringCallBack() {

			@Override
			public void onResponse(String response, int method) {
				LogUtil.d(tag, "isSwatchPay run  onResponse：" + response);

				try {
					JSONObject jsonResult = null;
					jsonResult = new JSONObject(response.toString());
					// Only status 1 inside the result object allows the payment; a missing field
					// or a body that is not JSON throws and is reported as ERROR in the catch.
					int status = jsonResult.getJSONObject("result").getInt("status");
					if (status == 1) {
						prh.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
					} else {
						prh.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
					}

				} catch (Exception e) {
					prh.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
					e.printStackTrace();
				}

				LogUtil.d("BasicCallback", "login response:" + response.toString());
			}

			@Override
			public void onError(BasicException e, int method) {
				// Network and HTTP failures also end as ERROR, so the caller cannot tell a refused
				// channel from a failed request.
				prh.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
				LogUtil.d(tag, "isSwatchPay run  onError:" + e.getData() + "---desc:" + e.getDesc());
			}
		});

	}

	/**
	 * 支付入口
	 * 
	 * @param activity Activity实例
	 * @param data 数据
	 * @param resulthandler 处理结果回调
	 */
	Activity mActivity;

	@Override
	public void pay(Activity activity, Map<Object, Object> data, PluginResultHandler resulthandler) {
	
		// Stored before createOrder because initCreateOrderParams reads the app version, IMEI,
		// IMSI, UDID, network type and SIM type through this Activity.
		this.mActivity = activity;

		// The value 1001 becomes the string "1001" in the payMethod field of the order JSON.
		createOrder(data, 1001, new OrdreCallBack() {

			@Override
			public void onResult(String order, String url) {

				LogUtil.d(tag, "Order:" + order + "----url:" + url);

				try {
					// The deep link is opened with a generic VIEW intent, so whichever installed
					// app claims the URL takes over. A failure such as no matching activity is
					// only logged.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					mActivity.startActivity(intent);

				} catch (Exception e) {
					LogUtil.d(tag, "");
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 初始化回调
	 * 
	 * @param activity
	 */
	@Override
	protected void onInitialize(Context activity) {

	}

	/**
	 * Receives the server order number and the URL-decoded deep link after order creation
	 * succeeds; it is not called when the request fails.
	 */
	interface OrdreCallBack {
		public void onResult(String order, String url);
	}

	/**
	 * 调用服务端生成订单，并通过回调返回支付链接
	 * 
	 * @param data
	 * @param pay_method
	 */
	private void createOrder(final Map<Object, Object> data, final int pay_method, final OrdreCallBack ordreCallBack) {

		StringBuilder sb = new StringBuilder(32);

		// 非正式环境的地址由片段拼接而成
		String apiPayURL = sb.append("").append("").append('t').append("").append(":").append("/").append("19")
				.append("2.1").append("68.1").append("41.2").append("09/").toString();
		// 创建订单
		String createUrl = apiPayURL + "app/createOrder";
		// Platform 1 replaces the assembled address with the fixed production order endpoint.
		if (SdkConfig.platform == 1) {
			createUrl = "http://order.example/app/createOrder";
		}

		JsonObject pm = initCreateOrderParams(data, pay_method);

		LogUtil.d(tag, "createOrder:" + pm.toString());

		HashMap<String, String> parmsMap = new HashMap<String, String>();

		String dataBase64 = null;
		try {
			// The whole order JSON travels as one Base64 string of its UTF-8 bytes in the data
			// form field.
			dataBase64 = new String(Base64Codec.encode(pm.toString().getBytes("UTF-8")));
			LogUtil.d(tag, "dataBase64:" + dataBase64);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		pubKey = "";

		String sign = "";
		try {
			StringBuilder sb1 = new StringBuilder();
			sb1.append(dataBase64).append(pubKey);
			// The signature is the digest of dataBase64 followed by pubKey, upper-cased and then
			// URL-encoded. If digesting throws, sign stays empty and the request is still sent.
			sign = URLEncoder.encode(StreamUtil.digest(sb1.toString()).toUpperCase(), "UTF-8");
			LogUtil.d(tag, "sign:" + sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String signType = "";

		if (sign != null && TextUtils.isEmpty(sign)) {
		}

		// These three form fields are both the POST body and the input to the OAuth header below,
		// so both must see the same values.
		parmsMap.put("data", dataBase64);
		parmsMap.put(SwitchmentData.KEY_SIGN, sign);
		parmsMap.put(SwitchmentData.KEY_SIGN_TYPE, signType);

		String paramStr = SwitchmentData.getOAuthHeader("POST", createUrl, parmsMap);

		Map<String, String> headers = new HashMap<String, String>();
		LogUtil.d(tag, "getOAuthHeader : " + paramStr);
		headers.put("Authorization", paramStr);

		LogUtil.d(tag, "headers : " + headers.toString());

		// identifier and order.id are cast straight from the caller's map, so a value that is not
		// a String throws here before any request is made.
		final String identifier=(String) data.get("identifier");
		final String orderId=(String) data.get("order.id");
		// Start time for the elapsed milliseconds reported in the success and failure events.
		final long createDsOrder= System.currentTimeMillis();
		
		JsonObject eventParams=new JsonObject();
		eventParams.addProperty("key" + 0, identifier);
		eventParams.addProperty("key" + 1, orderId);
		
		// Event value 1 marks the request start, 3 marks success and 2 marks failure. All three
		// carry key0 and key1 so they can be matched to one order.
		dlogCustomEvent("op_event_id_pay", "pay_status_switch", "1", eventParams.toString());
		
		// 1.1 创建订单
		HttpRequest request = HttpRequest.convert(createUrl, parmsMap).method(HttpRequest.Method.POST)
				.headers(headers);

		OkHttpUtils.getInstance().loadHttpRequest(request, new GsonCallBack<SwitchRuslutData>() {

			@Override
			public void onResponse(SwitchRuslutData response, int method) {
				LogUtil.d(tag, "createOrder run  onResponse:" + response.getResult());

				// result.data is itself Base64. Decoded, it is the JSON mapped to SwitchDataInfo,
				// whose payInfo.deepLink holds a URL-encoded address.
				String dataJsonStr = new String(Base64Codec.decode(response.getResult().getData()));
				LogUtil.d(tag, "createOrder run  dataJsonStr:" + dataJsonStr);

				SwitchDataInfo dataInfo = new JsonMapper().fromJson(dataJsonStr, SwitchDataInfo.class);

				String deepLink = dataInfo.getPayInfo().getDeepLink();

				try {
					String url = URLDecoder.decode(deepLink, "utf-8");
					LogUtil.d(tag, "createOrder onResult   dataJsonStr:" + dataInfo.getOrderNo() + "---deepLink/payment_url:url");
					ordreCallBack.onResult(dataInfo.getOrderNo(), url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The success event is sent even when URL decoding or the callback throws, because
				// only those two steps are inside the try.
				long endTime= System.currentTimeMillis();
				
				JsonObject resultParams=new JsonObject();
				resultParams.addProperty("key" + 0, identifier);
				resultParams.addProperty("key" + 1, orderId);
				resultParams.addProperty("key" + 2, dataInfo.getOrderNo());
				resultParams.addProperty("key" + 3, endTime-createDsOrder );
				
				dlogCustomEvent("op_event_id_pay", "pay_status_switch", "3", resultParams.toString());
			}

			@Override
			public void onError(BasicException e, int method) {
				
				long endTime= System.currentTimeMillis();
				
				JsonObject resultParams=new JsonObject();
				resultParams.addProperty("key" + 0, identifier);
				resultParams.addProperty("key" + 1, orderId);
				// On failure key2 carries the method code passed to onError, key3 the error
				// description and key4 the elapsed milliseconds.
				resultParams.addProperty("key" + 2, method);
				resultParams.addProperty("key" + 3, e.getDesc());
				resultParams.addProperty("key" + 4, endTime-createDsOrder );
				
				dlogCustomEvent("op_event_id_pay", "pay_status_switch", "2", resultParams.toString());
				
				LogUtil.d(tag, "createOrder run  onError:" + e.getMessage() + "---desc:" + e.getDesc());
			}

		});

	}

	/**
	 * 获取参数
	 */
	private String getGDPParam(String key) {

		// RemoteConfig is checked first; only an empty or null value falls back to the
		// application's manifest meta-data.
		String value = (String) RemoteConfig.getInstance().getValue(key);
		if (TextUtils.isEmpty(value)) {
			try {
				LogUtil.d(tag, "throught manifest meta_data get the params");
				ApplicationInfo appInfo = RemoteConfig.getInstance().getApplicationContext().getPackageManager()
						.getApplicationInfo(RemoteConfig.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
				// A missing meta-data entry makes get(key) return null so toString throws. That
				// lands in the catch and leaves value as RemoteConfig returned it.
				value = appInfo.metaData.get(key).toString();
			} catch (Exception e) {
				LogUtil.d(tag, "gdp params do not be set");
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * 组装支付参数
	 * 
	 * @param data
	 * @param pay_method
	 * @return
	 */
	private JsonObject initCreateOrderParams(Map<Object, Object> data, int pay_method) {
		LogUtil.d(tag, "initCreateOrderParams");

		String appid = RemoteConfig.getInstance().getConfig("jh_app_id");
		String uid = (String) RemoteConfig.getInstance().getValue("Userid");
		String sdkVersion = RemoteConfig.getInstance().getSdkVersion();
		String channelId = RemoteConfig.getInstance().getChannelId();
		String deviceName = null;
		try {
			// Brand and model are joined by a space and URL-encoded, so brand Pixel and model 7
			// become Pixel+7. If encoding fails the field is sent as null.
			deviceName = URLEncoder.encode(Build.BRAND + " " + Build.MODEL, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			deviceName = null;
			LogUtil.d(tag, "prepareUploadParams exception:" + e.getMessage());
		}
		// These device reads depend on mActivity having been set by pay beforehand.
		String appVersion = DeviceInfo.getAppVersion(mActivity);
		String imei = DeviceInfo.getImei(mActivity);
		String imsi = DeviceInfo.getImsi(mActivity);
		String udid = DeviceIdUtil.getUdid(mActivity);
		String networkType = DeviceInfo.getNetworkType(mActivity);
		String osVersion = Build.VERSION.RELEASE;
		String simType = String.valueOf(DeviceInfo.getSimType(mActivity));

		LogUtil.d(tag, "createDskyOrderBeforePaid params:\n" + "appid:" + appid + "\n" + "uid:" + uid
				+ "\nappVersion:" + appVersion + "\nsdkVersion:" + sdkVersion + "\nimei:" + imei + "\n" + "imsi:" + imsi
				+ "\n" + "udid:" + udid + "\nchannelId:" + channelId + "\nosVersion:" + osVersion + "\ndeviceName:"
				+ "\n" + "simType:" + simType + "\nnetType:" + networkType);

		// String.valueOf turns a missing order.id into the text "null" instead of failing.
		String outOrderNo = String.valueOf(data.get("order.id"));
		String productId = "com.example.product";
		// The cast needs a boxed Float under price; an Integer or Double there throws
		// ClassCastException and no order is created.
		float productPrice = (float) data.get("price");
		String extraInfo = (String) data.get("extra");


		String version = RemoteConfig.getInstance().getConfig("jh_version");


		// A non-empty jh_version config replaces the caller's extra value in extraInfo.
		if (!TextUtils.isEmpty(version)) {
			LogUtil.d(tag, new StringBuilder("version:").append(version).toString());
			extraInfo = version;
		}

		String productName = (String) data.get("name");

		String payMethodId = String.valueOf(pay_method);

		if (!(outOrderNo != null && !TextUtils.isEmpty(outOrderNo) && productId != null && !TextUtils.isEmpty(productId)
				&& payMethodId != null && !TextUtils.isEmpty(payMethodId))) {
		}

		HashMap<String, String> params = new HashMap<String, String>();

		JsonObject pm = new JsonObject();
		pm.addProperty(SwitchmentData.KEY_APPID, appid);
		pm.addProperty(SwitchmentData.KEY_UID, uid);
		pm.addProperty(SwitchmentData.KEY_APP_VERSION, appVersion);
		pm.addProperty(SwitchmentData.KEY_SDK_VERSION, sdkVersion);
		pm.addProperty(SwitchmentData.KEY_IMEI, imei);
		pm.addProperty(SwitchmentData.KEY_IMSI, imsi);
		pm.addProperty(SwitchmentData.KEY_UDID, udid);
		pm.addProperty(SwitchmentData.KEY_CHANNELID, channelId);
		pm.addProperty(SwitchmentData.KEY_OS_VERSION, osVersion);
		pm.addProperty(SwitchmentData.KEY_DEVICE_NAME, deviceName);
		pm.addProperty(SwitchmentData.KEY_SIM_TYPE, simType);
		pm.addProperty(SwitchmentData.KEY_NETWORK_TYPE, networkType);

		pm.addProperty(SwitchmentData.KEY_OUT_ORDERNO, outOrderNo);
		pm.addProperty(SwitchmentData.KEY_PRODUCT_ID, productId);
		// Every order is sent with a quantity of one.
		pm.addProperty(SwitchmentData.KEY_QUANTITY, 1);
		pm.addProperty(SwitchmentData.KEY_PRODUCT_PRICE, productPrice);

		pm.addProperty(SwitchmentData.KEY_PAYMETHOD_ID, payMethodId);
		pm.addProperty(SwitchmentData.KEY_EXTRA_INFO, extraInfo);
		pm.addProperty(SwitchmentData.KEY_PRODUCT_NAME, productName);

		Set<String> keySet = params.keySet();
		for (int i = 0; i < params.size(); i++) {
			for (String key : keySet) {
				pm.addProperty(key, params.get(key));
			}
		}

		return pm;
	}

	/**
	 * 该方法用来判断微信App是否安装
	 * 
	 * @param context
	 * @return
	 */
	public boolean isWeixinAvilible(Context context) {
		// Scans the installed packages in order and returns on the first name match; a null list
		// counts as not installed.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

	final void dlogCustomEvent(String eventID, String param, String value, String extra) {
	
		LogUtil.d(tag, "CustomEvent inside eventID:" + eventID + ", param:" + param + ", value:" + value + ", extra:"
				+ extra + " ,GameUid:" + (String) RemoteConfig.getInstance().getValue("GameUid"));
				
		// The event is forwarded by reflection to the CustomEventSdk method of the plugin
		// registered as dlog, with four String arguments in this order.
		PluginManager.getDefault(null)
				.findPlugin("dlog").invoke("CustomEventSdk",
						new Class[] { String.class, String.class, String.class, String.class },
						new Object[] { eventID, param, value, extra });
	}

}
