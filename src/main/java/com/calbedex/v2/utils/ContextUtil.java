/*
 * Collects device, network, hardware and package facts for an Android app and wraps a few intents
 * that launch other apps or system screens. Most methods are independent static lookups: they take
 * a Context, often gate on checkPermission, then query a system service, a /proc or /sys file or
 * PackageManager, and fall back to UNKNOWN or another default when the value cannot be read.
 * Carrier network classification runs through checkNetworkType, which combines the active network
 * type, isFastMobileNetwork and the preferred APN row, and getDetailNetwork maps its codes to
 * labels. Telephony values are read through two reflection helpers that wrap every failure in
 * RuntimeException. The advertising ID path binds a service, blocks until the binder arrives on a
 * queue, and must not run on the main thread. sDensity caches the screen density after the first
 * getDensity call.
 */
package com.calbedex.v2.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContextUtil {
	/**
	 * Cached density ratio; -1 marks it as not yet computed, and getDensity fills it on the first
	 * call and never recomputes it, so later density or context changes are not picked up.
	 */
	private static float sDensity = -1;
	/**
	 * Sentinel returned by most lookups when a value is missing, unreadable or not permitted;
	 * getDeviceId compares against it to decide whether to fall back to the MAC address.
	 */
	public static final String UNKNOWN = "unknown";

	/**
	 * Integer carrier codes returned by getSimCardType; getSimCardServerType renumbers them and
	 * turns SIM_TYPE_UNKNOWN (-1) into 4.
	 */
	public static final int SIM_TYPE_UNKNOWN = -1;
	public static final int SIM_TYPE_CMCC = 1;
	public static final int SIM_TYPE_UNICOM = 2;
	public static final int SIM_TYPE_TELECOM = 3;

	/**
	 * Two-character codes returned by getSimCardTypeDesc; the CMCC and UNICOM values are "02" and
	 * "01", so their order differs from the integer codes above.
	 */
	public static final String SIM_TYPE_UNKNOWN_DESC = "00";
	public static final String SIM_TYPE_CMCC_DESC = "02";
	public static final String SIM_TYPE_UNICOM_DESC = "01";
	public static final String SIM_TYPE_TELECOM_DESC = "03";

	/**
	 * 获取网络类型
	 * */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	/**
	 * Codes returned by checkNetworkType: CT, CM and CU each have WAP and NET forms, and the _2G
	 * form is picked when isFastMobileNetwork is false; TYPE_WIFI is 4 and TYPE_OTHER covers
	 * anything unmatched.
	 */
	public static final int TYPE_CT_WAP = 5;
	public static final int TYPE_CT_NET = 6;
	public static final int TYPE_CT_WAP_2G = 7;
	public static final int TYPE_CT_NET_2G = 8;
	public static final int TYPE_CM_WAP = 9;
	public static final int TYPE_CM_NET = 10;
	public static final int TYPE_CM_WAP_2G = 11;
	public static final int TYPE_CM_NET_2G = 12;
	public static final int TYPE_CU_WAP = 13;
	public static final int TYPE_CU_NET = 14;
	public static final int TYPE_CU_WAP_2G = 15;
	public static final int TYPE_CU_NET_2G = 16;
	public static final int TYPE_WIFI = 4;
	public static final int TYPE_OTHER = 17;

	/**
	 * apn返回值
	 * */
	public static final String CMNET = "cmnet";
	/**
	 * Lowercase APN names matched in checkNetworkType: CTWAP and CTNET by prefix against the APN
	 * user column, the CM and UNI names by exact equality against lowercased network extra info.
	 */
	public static final String CTNET = "ctnet";
	public static final String UNINET = "uninet";
	public static final String CMWAP = "cmwap";
	public static final String CTWAP = "ctwap";
	public static final String UNIWAP = "uniwap";
	public static final String WIFI = "wifi";
	/**
	 * These two equal the strings getSimpleNetwork returns, and getNetworkDetail compares its
	 * result against MOBILE.
	 */
	public static final String MOBILE = "mobile";

	/**
	 * Treated as CU variants in checkNetworkType: "3gnet" counts as CU net and "3gwap" as CU wap.
	 */
	public static final String NET_3G = "3gnet";
	public static final String WAP_3G = "3gwap";

	/**
	 * Results of startPackage: CODE_PKG_NOT_FOUND when a launch intent exists but starting it
	 * throws ActivityNotFoundException, CODE_MAIN_ACT_NOT_FOUND when the package has no launch
	 * intent at all.
	 */
	public static final int CODE_PKG_NOT_FOUND = 1;
	public static final int CODE_MAIN_ACT_NOT_FOUND = 2;
	public static final int CODE_SUCCESS = 3;

	/**
	 * Accepts entries named "cpu" followed only by digits, so cpu0 and cpu12 pass while cpufreq
	 * and cpuidle fail; getNumberOfCPUCores counts the matches under /sys/devices/system/cpu.
	 */
	private final static FileFilter CPU_FILTER = new FileFilter() {
		public boolean accept(File begin) {
			String aux = begin.getName();
			if (aux.startsWith("cpu")) {
				// Scanning starts after the three-letter prefix, so a bare "cpu" runs no
				// iterations and is accepted.
				for (int zoomOut = 3; zoomOut < aux.length(); zoomOut++)
					if ((aux.charAt(zoomOut) < '0') || (aux.charAt(zoomOut) > '9'))
						return false;
				return true;
			}
			return false;
		}
	};
	/**
	 * APN网址
	 */
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Compares year, month and day of month in the default time zone, so 23:59 and 00:01 on the
	 * next day give false although they are two minutes apart.
	 */
	public static boolean areSameDay(long l1, long l2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(l1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(l2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DATE) == c2.get(Calendar.DATE);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and places no call; NEW_TASK
	 * lets a non-Activity context start it, and a missing dialer is only logged.
	 */
	public static void call(Context context, String phone) {
		try {
			Uri phoneUri = Uri.parse("tel:" + phone);
			Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断网络状态
	 */
	@SuppressLint("DefaultLocale")
	public static int checkNetworkType(Context mContext) {
		// Decision order: no available network gives TYPE_NET_WORK_DISABLED, Wi-Fi gives
		// TYPE_WIFI, mobile tries the preferred-APN user column and then the extra-info APN name,
		// and any other type, unmatched name or exception gives TYPE_OTHER. Example: mobile on LTE
		// with extra info "CMNET" lowercases to cmnet and returns TYPE_CM_NET (10).
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					return TYPE_WIFI;
				}
				if (nType == ConnectivityManager.TYPE_MOBILE) {
					// 是否为3g网络
					boolean is3g = isFastMobileNetwork(mContext);
					Cursor c = null;
					try {
						// A SecurityException from the APN table is caught so c stays null and
						// classification falls through to the extra-info check.
						c = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					// 若为wap网络
					if (c != null) {
						// Only the first row is read; if its user column matches neither CT prefix
						// the cursor is closed and the extra-info path runs. On an empty cursor
						// getString throws and the outer catch yields TYPE_OTHER.
						c.moveToFirst();
						String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							if (user.startsWith(CTWAP)) {
								return is3g ? TYPE_CT_WAP : TYPE_CT_WAP_2G;
							} else if (user.startsWith(CTNET)) {
								return is3g ? TYPE_CT_NET : TYPE_CT_NET_2G;
							}
						}
						c.close();
					}
					// 若为非wap网络
					c = null;
					// For a mobile connection the extra info usually carries the APN name; it is
					// lowercased before the exact comparisons so that "CMWAP" matches cmwap.
					String netMode = networkInfo.getExtraInfo();
					Log.i("", "==================netmode:" + netMode);
					if (netMode != null) {
						// 通过apn名称判断是否是非wap(移动联通)
						netMode = netMode.toLowerCase();
						if (netMode.equals(CMWAP)) {
							return is3g ? TYPE_CM_WAP : TYPE_CM_WAP_2G;
						} else if (netMode.equals(CMNET)) {
							return is3g ? TYPE_CM_NET : TYPE_CM_NET_2G;
						} else if (netMode.equals(UNINET) || netMode.equals(NET_3G)) {
							return is3g ? TYPE_CU_NET : TYPE_CU_NET_2G;
						} else if (netMode.equals(UNIWAP) || netMode.equals(WAP_3G)) {
							return is3g ? TYPE_CU_WAP : TYPE_CU_WAP_2G;
						}
					}
				}
			} else {
				return TYPE_NET_WORK_DISABLED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for types other than Wi-Fi and mobile (such as Ethernet), for APN names that
		// match nothing, and after any caught exception.
		return TYPE_OTHER;
	}

	/**
	 * Asks PackageManager whether this app's own package holds the permission; almost every lookup
	 * below uses it as a gate and returns its default when it is false.
	 */
	public static boolean checkPermission(Context context, String permission) {
		PackageManager mPackageManager = context.getPackageManager();
		return (mPackageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Requests one image with crop extras asking for a 1:1 aspect, 320x320 output and the bitmap
	 * returned inline; the result comes back in onActivityResult under choosePicResultCode, and a
	 * failure to start the picker is silently ignored.
	 */
	public static void chooseLocalPicture(Activity mActivity, int choosePicResultCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);

		intent.putExtra("return-data", true);
		try {
			mActivity.startActivityForResult(intent, choosePicResultCode);
		} catch (Exception exc) {
		}
	}

	/**
	 * Adds 0.5 before truncating so the value is rounded to the nearest pixel: 10dp at density
	 * 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context mContext, float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the bytes, or the empty string (not null) if
	 * the digest cannot be created.
	 */
	public static String encryptionMD5(byte[] buffer) {
		String reval = new String();
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(buffer);

			byte[] md5Array = md5.digest();
			for (int i = 0; i < md5Array.length; i++) {
				// Masking with 0xFF maps the signed byte to 0..255, so -1 prints as "ff"; values
				// below 16 get a leading zero, so 0x0A becomes "0a".
				if (Integer.toHexString(md5Array[i] & 0XFF).length() == 1) {
					sb.append("0").append(Integer.toHexString(md5Array[i] & 0XFF));
				} else {
					sb.append(Integer.toHexString(md5Array[i] & 0XFF));
				}
			}
			reval = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reval;
	}

	/**
	 * 判断是否安装了包名匹配正则的程序
	 * 
	 * @param context
	 * @param regEx
	 *            包名匹配正则
	 * @return
	 */
	public static boolean fuzzyInstall(final Context context, final String regEx) {
		try {
			// The flags argument -1 sets every bit. String.matches must cover the whole package
			// name, so "com\\.foo.*" matches com.foo.bar but "foo" alone does not; any exception,
			// including an invalid pattern, gives false.
			List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(-1);
			for (ApplicationInfo packageInfo : packages) {
				if (packageInfo.packageName.matches(regEx)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * 获取广告id
	 */
	public static String getAdvertisingId(Context context) {
		// Start time feeds only the log line. Any exception, including the main-thread check and a
		// missing store package, is logged briefly, and the finally block turns a null or empty ID
		// into "unknown".
		long start = (new Date()).getTime();
		String adverisingId = new String();
		try {
			adverisingId = getAdvertisingIdInfo(context).getId();
			Log.v("AdsTrackManager", "AdvertisingId: " + adverisingId);
		} catch (Exception e) {
			Log.i("AdsTrackManager", "getAdvertisingId: 无法获取到adveritisingId，因为获取不到的情况占大多数，不打印异常");
		} finally {
			adverisingId = (!TextUtils.isEmpty(adverisingId)) ? adverisingId : "unknown";
		}
		Log.i("devtag", "getAdvertisingId success: " + adverisingId + "  time: "
				+ ((new Date()).getTime() - start));
		return adverisingId;
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {

		// Binding and then waiting on the queue blocks, so a call on the main thread is refused at
		// once; getAdvertisingId catches this and returns "unknown".
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}

		try {
			PackageManager pm = context.getPackageManager();
			// Throws NameNotFoundException when the com.android.vending package is not installed,
			// which stops the call before any bind is attempted.
			pm.getPackageInfo("com.android.vending", 0);
		} catch (Exception e) {
			throw e;
		}

		// Order matters: bindService first, then getBinder waits on the queue until
		// onServiceConnected delivers the binder, and the finally unbinds whether the reads
		// succeed or fail. When bindService returns false an IOException is thrown and no unbind
		// is made.
		AdvertisingConnection connection = new AdvertisingConnection();
		Intent intent = new Intent(
				"com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play connection failed");
		}
		try {
			AdvertisingInterface adInterface = new AdvertisingInterface(
					connection.getBinder());
			// Two synchronous transactions on the same binder, the ID first and then the
			// limit-tracking flag with argument true.
			return new AdInfo(adInterface.getId(),
					adInterface.isLimitAdTrackingEnabled(true));
		} catch (Exception e) {
			throw e;
		} finally {
			context.unbindService(connection);
		}
	}

	/**
	 * One-shot ServiceConnection: the capacity-1 queue hands the binder from the callback thread
	 * to the waiting caller, and the retrieved flag makes a second getBinder call throw
	 * IllegalStateException.
	 */
	private static final class AdvertisingConnection implements
			ServiceConnection {
		boolean retrieved = false;
		private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(
				1);

		public IBinder getBinder() throws InterruptedException {
			if (this.retrieved)
				throw new IllegalStateException();
			this.retrieved = true;
			// take() waits without a timeout, so a service that never connects leaves the calling
			// thread blocked.
			return this.queue.take();
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// put waits if the queue already holds a binder; an interrupt while waiting drops
				// the binder without notice.
				this.queue.put(service);
			} catch (InterruptedException e) {
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/**
	 * Hand-built binder proxy: each call writes the interface token, transacts a fixed code,
	 * rethrows any remote exception via readException and then reads the reply.
	 */
	private static final class AdvertisingInterface implements IInterface {
		private IBinder binder;

		public AdvertisingInterface(IBinder pBinder) {
			binder = pBinder;
		}

		public IBinder asBinder() {
			return binder;
		}

		// 注意getId方法虽然不是直接写调用服务的代码，但该方法底层仍然是调用服务，因此应该写在非UI线程
		public String getId() throws RemoteException {
			// Parcels are taken from the platform pool and recycled in finally, including when
			// transact or readException throws.
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String id = new String();
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// Transaction code 1 with flags 0 is a blocking call; the reply carries the ID
				// string after the exception header.
				binder.transact(1, data, reply, 0);
				reply.readException();
				id = reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return id;
		}

		// 注意isLimitAdTrackingEnabled方法虽然不是直接写调用服务的代码，但该方法底层仍然是调用服务，因此应该写在非UI线程
		public boolean isLimitAdTrackingEnabled(boolean flag)
				throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			boolean limitAdTracking;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// The boolean argument goes out as int 1 or 0, and any nonzero reply int is read
				// as true.
				data.writeInt(flag ? 1 : 0);
				binder.transact(2, data, reply, 0);
				reply.readException();
				limitAdTracking = 0 != reply.readInt();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return limitAdTracking;
		}
	}

	/**
	 * Immutable result: ID and limit-tracking flag are set once by getAdvertisingIdInfo and only
	 * read afterwards.
	 */
	public static final class AdInfo {
		private final String advertisingId;
		private final boolean limitAdTrackingEnabled;

		AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
			this.advertisingId = advertisingId;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return this.advertisingId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return this.limitAdTrackingEnabled;
		}
	}

	/**
	 * 通过android_id获取设备的惟一标示符
	 * 
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// Concatenating with "" turns a null setting into the text "null", so this method never
		// returns null.
		String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return androidId;
	}
	/**
	 * 获得应用版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// versionName of this app, or null when its own package lookup fails.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 获取应用名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getApplicationName(Context context) {
		// Looks the label up through the application context's PackageManager and casts it to
		// String.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * CPU最大频率
	 */
	public static long getCpuFre() {
		// readLong parses the first line of cpu0's max-frequency file and returns 0 when the file
		// is missing, empty or not numeric.
		return readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	/**
	 * 获取CPU信息
	 * 
	 * @return
	 */
	public static String getCpuInfo() {
		// Joins frequency, core count and CPU type as "freqKHZ_cores_type": 2000000, 4 and "X "
		// give "2000000KHZ_4_X ". When no frequency file exists getCurCpuFreq returns "N/A", which
		// is not empty, so "N/A" appears in the result.
		String cpuType = getCpuType();
		String cpuCoreNum = "" + getNumberOfCPUCores();
		String cpuFreq = getCurCpuFreq();
		if (TextUtils.isEmpty(cpuFreq)) {
			cpuFreq = "ubknow";
		}
		if (TextUtils.isEmpty(cpuCoreNum)) {
			cpuCoreNum = "1";
		}
		if (TextUtils.isEmpty(cpuType)) {
			cpuType = "ubknow";
		}
		StringBuilder cpuInfoBuilder = new StringBuilder(256);
		cpuInfoBuilder.append(cpuFreq)
				.append("KHZ")
				.append("_")
				.append(cpuCoreNum)
				.append("_")
				.append(cpuType);
		return cpuInfoBuilder.toString();
	}

	/**
	 * 获取CPU型号
	 * 
	 * @return
	 */
	public static String getCpuType() {
		// Slot 0 gathers every token from the third onward on the first line of /proc/cpuinfo,
		// each followed by a space, so a first line "Processor : ARMv7 rev 1" yields "ARMv7 rev 1
		// "; an IOException leaves it empty, and only slot 0 is returned.
		String[] cpuInfoStrings = new String[] { "", "" };
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader bufferedReader = new BufferedReader(fr, 8192);
			// Splitting "key : value" on whitespace gives [key, :, value...], so starting at index
			// 2 skips the key and the colon.
			String[] parts = bufferedReader.readLine().split("\\s+");
			for (int zoomIn = 2; zoomIn < parts.length; ++zoomIn) {
				cpuInfoStrings[0] = new StringBuilder()
						.append(cpuInfoStrings[0])
						.append(parts[zoomIn])
						.append(" ")
						.toString();
			}
			parts = bufferedReader.readLine().split("\\s+");
			cpuInfoStrings[1] = new StringBuilder()
					.append(cpuInfoStrings[1])
					.append(parts[2])
					.toString();
			bufferedReader.close();
		} catch (IOException e) {
		}
		return cpuInfoStrings[0];
	}

	/**
	 * 获得CPU频率
	 * 
	 * @return
	 */
	public static String getCurCpuFreq() {
		// Tries cpu0 to cpu19, skips cores with no max-frequency file, and keeps the largest
		// parsed value, so cores reporting 1800000 and 2400000 give "2400000".
		String result = "N/A";
		int freq = 0;
		int max = 20;
		for (int i = 0; i < max; i++) {
			try {
				BufferedReader br;
				try {
					FileReader fr = new FileReader("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
					br = new BufferedReader(fr);
				} catch (FileNotFoundException e) {
					// 该CPU没有频率文件，跳过
					continue;
				}
				result = br.readLine();
				result = result.trim();
				int tmp = Integer.parseInt(result);
				if (tmp > freq) {
					freq = tmp;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// freq stays 0 when nothing above zero was read; result is then "N/A" if no file opened,
		// or the last trimmed line otherwise.
		result = freq == 0 ? result : "" + freq;
		return result;
	}

	/**
	 * Density relative to 1.5: a density of 3.0 is stored as 2.0. The first caller's context
	 * decides the cached value for every later call.
	 */
	public static float getDensity(Context mActivity) {
		if (sDensity < 0) {
			sDensity = (mActivity.getResources().getDisplayMetrics().density / 1.5f);
		}
		return sDensity;
	}

	public static int getDensityInt(Context context) {
		// Multiplying the 1.5-relative ratio by 240 equals density × 160, the dpi estimate:
		// density 3.0 gives 2.0 × 240 = 480.
		float d = getDensity(context) * 240f;
		return (int) d;
	}

	public static String getDetailNetwork(Context context) {
		String type = null;
		// Every code checkNetworkType returns has a case here, so the default branch with its null
		// result is not reached by those codes.
		switch (checkNetworkType(context)) {
		case TYPE_CM_NET:
			Log.i("NetType", "================cmnet");
			type = "cmnet";
			break;
		case TYPE_CM_NET_2G:
			Log.i("NetType", "================cmnet_2g");
			type = "cmnet_2g";
			break;
		case TYPE_CM_WAP:
			Log.i("NetType", "================cmwap");
			type = "cmwap";
			break;
		case TYPE_CM_WAP_2G:
			Log.i("NetType", "================cmwap_2g");
			type = "cmwap_2g";
			break;
		case TYPE_CT_NET:
			Log.i("NetType", "================ctnet");
			type = "ctnet";
			break;
		case TYPE_CT_NET_2G:
			Log.i("NetType", "================ctnet_2g");
			type = "ctnet_2g";
			break;
		case TYPE_CT_WAP:
			Log.i("NetType", "================ctwap");
			type = "ctwap";
			break;
		case TYPE_CT_WAP_2G:
			Log.i("NetType", "================ctwap_2g");
			type = "ctwap_2g";
			break;
		case TYPE_CU_NET:
			Log.i("NetType", "================cunet");
			type = "cunet";
			break;
		case TYPE_CU_NET_2G:
			Log.i("NetType", "================cunet_2g");
			type = "cunet_2g";
			break;
		case TYPE_CU_WAP:
			Log.i("NetType", "================cuwap");
			type = "cuwap";
			break;
		case TYPE_CU_WAP_2G:
			Log.i("NetType", "================cuwap_2g");
			type = "cuwap_2g";
			break;
		case TYPE_OTHER:
			Log.i("NetType", "================other");
			type = "other";
			break;
		case TYPE_NET_WORK_DISABLED:
			Log.i("NetType", "================no network");
			type = "no network";
			break;
		case TYPE_WIFI:
			Log.i("NetType", "================wifi");
			type = "wifi";
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Prefers the IMEI; when getIMEI yields "unknown" the uppercased Wi-Fi MAC from
	 * getLocalMacAddress is used.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		String imei = getIMEI(context);
		if (!imei.equals(UNKNOWN)) {
			deviceId = imei;
		} else {
			deviceId = getLocalMacAddress(context);
		}
		return deviceId;
	}

	/**
	 * Opens the file read-only; the caller owns the handle and must close it, as readLong does in
	 * its finally block.
	 */
	private static RandomAccessFile getFile(String path) throws IOException {
		File file = new File(path);
		RandomAccessFile reader = new RandomAccessFile(file, "r");
		return reader;
	}

	/**
	 * 获取IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		// Reads getDeviceId through reflection only when READ_PHONE_STATE is granted; null, empty
		// or all-zero values map to "unknown", and a reflection failure arrives as
		// RuntimeException.
		String IMEI = null;
		if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			IMEI = (String) invokeTelephonyManagerMethod("getDeviceId", context);
		}
		// isZero rejects values made only of zeros, so "000000000000000" is treated as missing.
		return !TextUtils.isEmpty(IMEI) && !isZero(IMEI) ? IMEI : UNKNOWN;
	}

	/**
	 * 10.获取IMSI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		// Same gate and fallbacks as getIMEI, reading getSubscriberId through reflection instead.
		String IMSI = null;
		if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			IMSI = (String) invokeTelephonyManagerMethod("getSubscriberId", context);
		}
		return !TextUtils.isEmpty(IMSI) && !isZero(IMSI) ? IMSI : UNKNOWN;
	}

	/**
	 * 获得应用名
	 * 
	 * @param context
	 * @return
	 */
	public static String getLabel(Context context) {
		// Loads this app's label with ApplicationInfo.loadLabel; returns null only when its own
		// package cannot be found.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			CharSequence cs = ai.loadLabel(pm);
			return cs.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Same as the single-argument form but for any package; null when pkgName is not installed.
	 */
	public static String getLabel(String pkgName, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
			CharSequence cs = ai.loadLabel(pm);
			return cs.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 获取系统语言
	 */
	public static String getLanguage() {
		// Chinese in CN gives "zh_CN", Chinese in any other country (such as HK) gives "zh_TW",
		// any English gives "en_US", and every other language also gives "zh_CN".
		String Language = "zh_CN";
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		if (Locale.CHINESE.getLanguage().equals(language)) {
			Language = Locale.CHINA.getCountry().equals(country) ? "zh_CN" : "zh_TW";
		} else if (Locale.ENGLISH.getLanguage().equals(language)) {
			Language = "en_US";
		}
		return Language;
	}

	/**
	 * 获取本地Ip地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6
		// depending on interface order; no interfaces or a SocketException give "unknown".
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			if (en == null) {
				return UNKNOWN;
			}
			while (en.hasMoreElements()) {
				NetworkInterface netInterface = en.nextElement();
				Enumeration<InetAddress> nat = netInterface.getInetAddresses();
				if (nat == null) {
					continue;
				}
				while (nat.hasMoreElements()) {
					InetAddress addr = nat.nextElement();
					if (!addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return UNKNOWN;
	}

	/**
	 * 获取本地Mac地址
	 * 
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		// Source is picked by API level: below 23 WifiManager, exactly 23 the sysfs file, 24 and
		// up the NetworkInterface walk. The result is uppercased, so an "unknown" from
		// getMacDefault comes back as "UNKNOWN".
		String macAddress = "";
		if (android.os.Build.VERSION.SDK_INT < 23) {
			macAddress = getMacDefault(context);
		} else {
			if (android.os.Build.VERSION.SDK_INT < 24) {
				macAddress = getMacFromFile();
			} else {
				macAddress = getMacFromHardware();
			}
		}
		macAddress = macAddress.toUpperCase();
		return macAddress;
	}

	/**
	 * Needs ACCESS_WIFI_STATE; without it, or when the connection info has no MAC, the result is
	 * "unknown".
	 */
	private static String getMacDefault(Context context) {
		String mac = UNKNOWN;
		if (!checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
			return mac;
		}
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			mac = info.getMacAddress();
			if (!TextUtils.isEmpty(mac)) {
				return mac;
			}
		}
		return UNKNOWN;
	}

	/**
	 * 从 /sys/class/net/wlan0/address 读取Mac地址
	 * 
	 * @return
	 */
	private static String getMacFromFile() {
		// Returned unchanged when the file cannot be opened or read; otherwise the file's first
		// line is returned.
		String macAddress = "02:00:00:00:00:00";
		try {
			BufferedReader b = new BufferedReader(new FileReader(
					new File("/sys/class/net/wlan0/address")));
			macAddress = b.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * 遍历系统的网络接口，取wlan0的硬件地址
	 * 
	 * @return
	 */
	private static String getMacFromHardware() {
		// Only the interface named wlan0 (any case) counts: it returns "" when that interface has
		// no hardware address, and the fixed default when wlan0 is absent or enumeration throws.
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}
				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// %02X on a byte prints its unsigned value as two uppercase hex digits, so
					// bytes {0x0A, -1} give "0A:FF:" and the trailing colon is removed below to
					// leave "0A:FF".
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * 获取网络详情
	 * 
	 * @return
	 */
	public static String getNetworkDetail(Context context) {
		// On mobile, reads the raw network type and passes it to getNetworkClass through the
		// parameterised reflection helper; class 0 maps to "unknown" and others return the number
		// as text. Non-mobile results from getSimpleNetwork pass through unchanged, and reflection
		// failures throw RuntimeException out of this method.
		String simType = getSimpleNetwork(context);
		if (simType.equals(MOBILE)) {
			int networkType = (Integer) invokeTelephonyManagerMethod(
					"getNetworkType", context);
			Object obj = invokeTelephoneManagerMethod("getNetworkClass",
					new Class[] { Integer.TYPE }, new Object[] { networkType },
					context);
			int networkClass = ((Integer) obj).intValue();
			if (networkClass == 0) {
				return UNKNOWN;
			} else {
				return "" + networkClass;
			}
		} else {
			return simType;
		}
	}

	/**
	 * 5.获取当前网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		// For mobile, returns the APN extra info cut to 10 characters, so "abcdefghijkl" becomes
		// "abcdefghij"; any other active network type, including Ethernet, is reported as "wifi".
		if (!checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			return UNKNOWN;
		}
		String network = null;
		ConnectivityManager manger = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manger.getActiveNetworkInfo();
		if (info == null) {
			return UNKNOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			NetworkInfo mobile = manger
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			network = mobile.getExtraInfo();
			if (TextUtils.isEmpty(network)) {
				return UNKNOWN;
			}
			if (network.length() > 10) {
				network = network.substring(0, 10);
			}
		} else {
			network = "wifi";
		}
		return network;

	}

	/**
	 * 获得CPU核心数
	 * 
	 * @return
	 */
	public static int getNumberOfCPUCores() {
		// API 10 and below report one core without scanning; listFiles returns null when the
		// directory cannot be listed, and the resulting NullPointerException is caught to give 1.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return 1;
		}
		int cores;
		try {
			cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
		} catch (SecurityException e) {
			cores = 1;
		} catch (NullPointerException e) {
			cores = 1;
		}
		return cores;
	}

	/**
	 * Returns one of the Configuration.ORIENTATION_* values for the current configuration.
	 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int getOsApiVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取Android系统版本号
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取主人名
	 * 
	 * @return
	 */
	public static String getOwnerName() {
		// getDefaultAdapter returns null on devices without Bluetooth; the resulting exception is
		// caught and the finally block turns it, or an empty name, into "unknown".
		String OwnerName = new String();
		try {
			OwnerName = BluetoothAdapter.getDefaultAdapter().getName();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OwnerName = (!TextUtils.isEmpty(OwnerName)) ? OwnerName : UNKNOWN;
		}
		return OwnerName;
	}

	/**
	 * 获取手机号
	 * 
	 * @return
	 */
	public static String getPhoneNum(Context context) {
		// Returns "unknown" on every call; no lookup is performed.
		return UNKNOWN;
	}

	/**
	 * 获取物理屏幕尺寸（英寸）
	 * 
	 * @param context
	 * @return
	 */
	public static double getPhysicalScreenSize(Context context) {
		// Pixel diagonal divided by getDensityInt's dpi: 1080x1920 at density 3.0 gives
		// sqrt(1166400 + 3686400) ≈ 2202.9, divided by 480 ≈ 4.59 inches.
		int[] resolution = getResolution(context);
		double screenSize = Math.sqrt(resolution[0] * resolution[0]
				+ resolution[1] * resolution[1]);
		screenSize /= getDensityInt(context);
		return screenSize;
	}

	/**
	 * Width and height in pixels for the current orientation, read from the default display.
	 */
	public static int[] getResolution(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * Puts the smaller side first, so portrait 1080x1920 and landscape 1920x1080 both give
	 * "1080X1920".
	 */
	public static String getResolutionAsString(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width < height) {
			return new StringBuilder().append(width).append("X")
					.append(height).toString();
		}
		return new StringBuilder().append(height).append("X").append(width)
				.toString();
	}

	/**
	 * 获取SSID
	 * 
	 * @return
	 */
	public static String getSSID(Context context) {
		// Only a double-quoted SSID longer than two characters is unwrapped, so "\"Home\"" becomes
		// "Home"; unquoted or empty values and any exception end up as "unknown".
		String wifiSSID = new String();
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					String ssid = wifiInfo.getSSID();
					// 只接受带引号的SSID，去掉首尾引号
					if (ssid.length() > 2 && ssid.charAt(0) == '"'
							&& (ssid.charAt(ssid.length() - 1) == '"')) {
						wifiSSID = ssid.substring(1, ssid.length() - 1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wifiSSID = (!TextUtils.isEmpty(wifiSSID)) ? wifiSSID : UNKNOWN;
		}
		return wifiSSID;
	}

	/**
	 * MD5 of the first signing certificate's raw bytes; this differs from md5Sign, which hashes
	 * the concatenated char-string form of all signatures.
	 */
	public static String getSignMd5Str(Context context) {
		String string = new String();
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			string = encryptionMD5(packageInfo.signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			string = (!TextUtils.isEmpty(string)) ? string : UNKNOWN;
		}
		return string;
	}

	/**
	 * 获取运营商（服务端类型，未知为4）
	 * 
	 * @param context
	 * @return
	 */
	public static int getSimCardServerType(Context context) {
		// Renumbers getSimCardType: CMCC 1, UNICOM 2, TELECOM 3, and anything else, including -1,
		// becomes 4.
		int operateType = getSimCardType(context);
		if (operateType == SIM_TYPE_CMCC)
			return 1;
		else if (operateType == SIM_TYPE_UNICOM)
			return 2;
		else if (operateType == SIM_TYPE_TELECOM)
			return 3;
		else
			return 4;
	}

	/**
	 * 获取运营商（旧版）
	 * 
	 * @param context
	 * @return
	 */
	public static int getSimCardType(Context context) {
		// Requires READ_PHONE_STATE and a ready SIM, then classifies the IMSI by whether it
		// contains one of the listed five-digit groups anywhere in the string; reflection failures
		// arrive as RuntimeException.
		int type = SIM_TYPE_UNKNOWN;
		// 判断权限
		if (!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			return type;
		}
		// 获取SIM CARD
		int simCardStatus = (Integer) invokeTelephonyManagerMethod("getSimState", context);
		if (simCardStatus != TelephonyManager.SIM_STATE_READY) {
			// 没有插入SIM卡，不获取运营商
			return type;
		}
		// 获取IMSI
		String imsi = (String) invokeTelephonyManagerMethod("getSubscriberId", context);
		// 获取运营商
		if (TextUtils.isEmpty(imsi)) {
			return type;
		}
		// Groups are tested in order and the first match wins; an IMSI that contains none stays
		// SIM_TYPE_UNKNOWN.
		if (imsi.contains("46000") || imsi.contains("46002") || imsi.contains("46007")) {
			type = SIM_TYPE_CMCC;
		} else if (imsi.contains("46001") || imsi.contains("46006")) {
			type = SIM_TYPE_UNICOM;
		} else if (imsi.contains("46003") || imsi.contains("46005")) {
			type = SIM_TYPE_TELECOM;
		}
		return type;
	}

	/**
	 * 获取运营商（新版）
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimCardTypeDesc(Context context) {
		// Same classification as getSimCardType, but the SIM state comes straight from
		// TelephonyManager and the IMSI from getIMSI, so a missing IMSI arrives as "unknown" and
		// simply matches no group.
		String type = SIM_TYPE_UNKNOWN_DESC;
		// 判断权限
		if (!checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			return type;
		}
		// 获取SIM CARD
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = mTelephonyMgr.getSimState();
		if (simState != TelephonyManager.SIM_STATE_READY) {
			return type;
		}
		String IMSI = getIMSI(context);
		// 获取运营商
		if (TextUtils.isEmpty(IMSI)) {
			return type;
		}
		if (IMSI.contains("46000") || IMSI.contains("46002") || IMSI.contains("46007")) {
			type = SIM_TYPE_CMCC_DESC;
		} else if (IMSI.contains("46001") || IMSI.contains("46006")) {
			type = SIM_TYPE_UNICOM_DESC;
		} else if (IMSI.contains("46003") || IMSI.contains("46005")) {
			type = SIM_TYPE_TELECOM_DESC;
		}
		return type;
	}

	/**
	 * 12.获取SIM卡序列号
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimSerialNumber(Context context) {
		// Only null becomes "unknown"; unlike getIMEI, an empty or all-zero serial is returned as
		// read.
		String simSerialNumber = UNKNOWN;
		if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			simSerialNumber = (String) invokeTelephonyManagerMethod("getSimSerialNumber", context);
		}
		return null == simSerialNumber ? UNKNOWN : simSerialNumber;
	}

	/**
	 * 6.获取简单网络
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimpleNetwork(Context context) {
		// Any active network that is not mobile is reported as "wifi"; no active network or no
		// ACCESS_NETWORK_STATE gives "unknown".
		if (!checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			return UNKNOWN;
		}
		ConnectivityManager manger = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manger.getActiveNetworkInfo();
		if (info == null) {
			return UNKNOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "mobile";
		else
			return "wifi";
	}

	/**
	 * The top of the visible display frame is taken as the status bar height; when it is 0 the
	 * value is read from the internal dimen resource through reflection, and it stays 0 if that
	 * also fails.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				// The field holds a resource ID, which getDimensionPixelSize then converts to
				// pixels for the current display.
				int x = c.getField("status_bar_height").getInt(obj);
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(x);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}

	/**
	 * 获取总内存
	 * 
	 * @return
	 */
	public static String getTotalMemory() {
		// The first meminfo line looks like "MemTotal: 3867808 kB"; token 1 divided by 1024 gives
		// 3777, returned as "3777", while a read failure returns "0".
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			String[] parts = firstLine.split("\\s+");
			initial_memory = Integer.valueOf(parts[1]).intValue() / 1024;// 获得系统总内存，单位是KB，除以1024转换为MB
			bufferedReader.close();
		} catch (IOException e) {
		}
		return String.valueOf(initial_memory);
	}

	/**
	 * 14.获取UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		// Packs hash codes into a UUID: the high 64 bits from the ANDROID_ID string's hash, the
		// low 64 from the device ID hash shifted into the top 32 bits ORed with the SIM serial
		// hash. Without READ_PHONE_STATE both telephony strings stay "", and null telephony values
		// become "null" through concatenation.
		String deviceId = "";
		String simSerial = "";
		if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			deviceId = "" + invokeTelephonyManagerMethod("getDeviceId", context);
			simSerial = "" + invokeTelephonyManagerMethod("getSimSerialNumber", context);
		}
		String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	/**
	 * 获得指定App的信息
	 */
	public static int getVersionCode(Context context, String pkgName) {
		// versionCode of the named package, or -1 when it is not installed.
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(pkgName,
					0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * This app's versionCode as decimal text, or "0" when its own package lookup fails.
	 */
	public static String getVersionCode(Context mContext) {
		int versionCode = 0;
		String reval = "0";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = info.versionCode;
			reval = String.valueOf(versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return reval;
	}

	/**
	 * 获取应用版本号
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getVersionName(Context mContext) {
		// This app's versionName, or "" on lookup failure, whereas getAppVersion returns null in
		// that case.
		String reval = "";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			reval = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return reval;

	}

	/**
	 * Bare language code of the default locale, such as "zh" or "en", without the country mapping
	 * getLanguage applies.
	 */
	public static String getsysLang() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	public static void installPackage(Context mContext, File apkFile) {
		try {
			Uri apkUri = Uri.fromFile(apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			if (apkFile != null) {
				apkFile.delete();
			}
		}
	}
	/**
	 * Calls a TelephonyManager method that takes parameters, by reflection on the "phone" system
	 * service; getNetworkDetail uses it for getNetworkClass. Every failure is rethrown as
	 * RuntimeException carrying only the original message, and callers do not catch it.
	 */
	private static Object invokeTelephoneManagerMethod(String methodName,
			Class<?>[] paramTypes, Object[] params, Context context) {
		try {
			java.lang.reflect.Method method = Context.class
					.getMethod("getSystemService",
							new Class<?>[] { String.class });
			Object telephoneManager = method.invoke(context,
					new Object[] { "phone" });
			java.lang.reflect.Method methodTarget = telephoneManager
					.getClass().getMethod(methodName, paramTypes);
			Object target = methodTarget.invoke(telephoneManager, params);
			return target;
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * No-argument variant: null parameter and argument arrays mean an empty signature. The boxed
	 * result is returned raw and callers cast it, for example to Integer for getSimState.
	 */
	private static Object invokeTelephonyManagerMethod(String methodName,
			Context context) {
		try {
			java.lang.reflect.Method method = Context.class
					.getMethod("getSystemService",
							new Class<?>[] { String.class });
			Object telephoneManager = method.invoke(context, "phone");
			java.lang.reflect.Method methodTarget = telephoneManager
					.getClass().getMethod(methodName, (Class[]) null);
			Object target = methodTarget.invoke(telephoneManager,
					(Object[]) null);
			return target;
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * 判断特定包是否已安装
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isApplicationInstalled(Context context,
			String pkgName) {
		// A null or empty name returns false without a package query.
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * 网络状态
	 */
	public enum NetState {
		/**
		 * value() returns 0 to 5 in declaration order, from NET_NO to NET_WIFI.
		 */
		NET_NO(0), NET_2G(1), NET_3G(2), NET_4G(3), NET_UNKNOWN(4), NET_WIFI(5);

		private int value = 0;

		private NetState(int value) {

			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 检查系统是否已经连接到网络
	 */
	public static NetState isConnected(Context context) {

		// Stays NET_NO unless a network is connected or connecting; Wi-Fi gives NET_WIFI, mobile
		// is bucketed by subtype, and any other transport gives NET_UNKNOWN.
		NetState netState = NetState.NET_NO;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			switch (activeNetInfo.getType()) {
			
			case ConnectivityManager.TYPE_WIFI:
				netState = NetState.NET_WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				// Subtype buckets: GPRS, EDGE, 1xRTT, IDEN and CDMA are 2G; UMTS, EVDO, HSPA
				// family and EHRPD are 3G; LTE is 4G; anything unlisted is NET_UNKNOWN.
				switch (activeNetInfo.getSubtype()) {
					
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					netState = NetState.NET_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					netState = NetState.NET_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netState = NetState.NET_4G;
					break;
				default:
					netState = NetState.NET_UNKNOWN;
					break;
				}

				break;
			default:
				netState = NetState.NET_UNKNOWN;
			}
		}
		return netState;
	}

	/**
	 * True for EVDO, HSPA family, UMTS, EHRPD and LTE; false for GPRS, EDGE, CDMA, 1xRTT, IDEN,
	 * unknown and any type not listed. It calls TelephonyManager directly rather than through
	 * reflection.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return false;
		}
	}

	public static boolean isLandScape(Context context) {
		return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isMobileNO(String mobiles) {
		// Spaces are removed first, then the text must be an optional +86, 86 or 0 prefix, a 1,
		// one of 3, 4, 5, 7 or 8, and nine more digits: "+86 138 0000 0000" matches, "16600000000"
		// fails on the second digit.
		Pattern p = Pattern.compile("^(\\+86|86|0)?1[34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles.replace(" ", ""));
		return m.matches();
	}

	public static boolean isNetworkConnected(Context context) {
		// Delegates to isServerReachable, so it reports true when ACCESS_NETWORK_STATE is not
		// granted.
		return isServerReachable(context);
	}

	public static boolean isSdcardReadable(Context context) {
		// On API 19 and above a missing READ_EXTERNAL_STORAGE grant returns false before the mount
		// check; only MEDIA_MOUNTED counts, so a read-only mount gives false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& !checkPermission(context,
						"android.permission.READ_EXTERNAL_STORAGE")) {
			return false;
		}
		String sdcardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			return true;
		}
		return false;
	}

	public static boolean isSdcardWritable(Context context) {
		// Requires WRITE_EXTERNAL_STORAGE on every API level, then the storage must be
		// MEDIA_MOUNTED.
		if (!checkPermission(context,
				"android.permission.WRITE_EXTERNAL_STORAGE")) {
			return false;
		}
		String sdcardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			return true;
		}
		return false;
	}

	/**
	 * 检查网络连接状态
	 * 
	 * @param context
	 * @return true 表示网络可用
	 */
	public static boolean isServerReachable(Context context) {
		// Without ACCESS_NETWORK_STATE the state cannot be read and true is returned; otherwise
		// only a connected active network counts, so a network still connecting gives false,
		// unlike isConnected.
		if (!checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			return true;
		}
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return false;
		} else {
			// 2.获取网络连接状态
			return mNetworkInfo.isConnected();
		}
	}

	/**
	 * An empty string also returns true because the loop never runs; the callers test for
	 * emptiness before calling it.
	 */
	private static boolean isZero(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != '0') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads an APK file that need not be installed: PackageParser is built and run by reflection,
	 * the parsed applicationInfo is taken from its field, and a Resources object over a fresh
	 * AssetManager pointing at the APK resolves the icon. Any Throwable, or an icon ID of 0, gives
	 * null.
	 */
	public static Drawable loadUninstallAPKIcon(Context context, String apkPath) {
		Drawable icon = null;
		try {
			// apk包的文件路径
			// 这是一个Package 解析类, 参考硬编码
			Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
			Object pkgParser = pkgParserCls.getConstructor(String.class)
					.newInstance(apkPath);
			Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());

			// 实例化它需要的参数
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			// 加载 Package
			File sourceFile = new File(apkPath);
			// 开始解析这个Package， 这个方法是 PackageParser类的
			Object pkg = pkgParserCls.getDeclaredMethod("parsePackage", new Class[] {
					File.class, String.class, DisplayMetrics.class, int.class })
					.invoke(pkgParser, new Object[] { sourceFile, apkPath,
							metrics, 0 });
			// 应用程序信息包
			Field appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);
			Log.d("ANDROID_LAB", "pkg:" + info.packageName + " uid=" + info.uid);

			Resources pRes = context.getResources();
			AssetManager assmesT = AssetManager.class.getDeclaredConstructor().newInstance();
			// The APK path must be added before the Resources object is built, otherwise info.icon
			// would be looked up in a table without the APK's resources.
			AssetManager.class.getDeclaredMethod("addAssetPath", new Class[] { String.class }).invoke(assmesT, apkPath);
			Resources res = new Resources(assmesT, pRes.getDisplayMetrics(),
					pRes.getConfiguration());

			if (info.icon != 0) {
				icon = res.getDrawable(info.icon);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * 
	 * @param context
	 * @param apkPath
	 * @return apk名称
	 */
	public static CharSequence loadUninstallAPKLabel(Context context,
			String apkPath) {
		// Same parsing pipeline as loadUninstallAPKIcon; the label comes from the APK's own
		// resources when labelRes is set, otherwise from ApplicationInfo.loadLabel with this app's
		// PackageManager. Any Throwable gives null.
		CharSequence sequence = null;
		try {
			// apk包的文件路径
			// 这是一个Package 解析类, 参考硬编码
			Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
			Object pkgParser = pkgParserCls.getConstructor(String.class)
					.newInstance(apkPath);
			Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());

			// 实例化它需要的参数
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			// 加载 Package
			File sourceFile = new File(apkPath);
			// 开始解析这个Package， 这个方法是 PackageParser类的
			Object pkg = pkgParserCls.getDeclaredMethod("parsePackage", new Class[] {
					File.class, String.class, DisplayMetrics.class, int.class })
					.invoke(pkgParser, new Object[] { sourceFile, apkPath,
							metrics, 0 });
			// 应用程序信息包
			Field appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);
			Log.d("ANDROID_LAB", "pkg:" + info.packageName + " uid=" + info.uid);
			Resources pRes = context.getResources();
			AssetManager assmesT = AssetManager.class.getDeclaredConstructor().newInstance();
			AssetManager.class.getDeclaredMethod("addAssetPath", new Class[] { String.class }).invoke(assmesT, apkPath);
			Resources res = new Resources(assmesT, pRes.getDisplayMetrics(),
					pRes.getConfiguration());
			if (info.labelRes != 0) {
				sequence = res.getText(info.labelRes);
			} else {
				sequence = info.loadLabel(context.getPackageManager());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return sequence;
	}

	/**
	 * MD5 hex over the concatenated toCharsString text of every signature of this package, encoded
	 * with the default charset; null when the package cannot be found.
	 */
	public static String md5Sign(Context c) {
		String pkgName = c.getPackageName();
		PackageManager pm = c.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature sig : signatures) {
				builder.append(sig.toCharsString());
			}
			return encryptionMD5(builder.toString().getBytes());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same hashing for any installed package; null when pkgName is not installed.
	 */
	public static String md5Sign(Context c, String pkgName) {
		PackageManager pm = c.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = pi.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature sig : signatures) {
				builder.append(sig.toCharsString());
			}
			return encryptionMD5(builder.toString().getBytes());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the first line as a long; a missing file, empty file or non-numeric text gives 0, and
	 * the reader is closed in finally on every path.
	 */
	private static long readLong(String path) {
		RandomAccessFile reader = null;
		long result = 0;
		try {
			reader = getFile(path);
			result = Long.valueOf(reader.readLine());
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 启动包名
	 * 
	 * @param pkgName
	 */
	public static final int startPackage(String pkgName, Context ctx) {
		// Two-step launch: first an ACTION_MAIN activity in the custom category whose package
		// equals pkgName is started explicitly, then the package's launch intent is tried.
		// Starting the category activity is not inside a try, so its exceptions reach the caller.
		final PackageManager pkgMgr = ctx.getPackageManager();
		ResolveInfo mApp = null;
		final Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory("intent.category.HILEDOU");
		// 查询所有带该category的activity
		final List<ResolveInfo> matches = pkgMgr.queryIntentActivities(
				resolveIntent, 0);
		// The first match in query order wins; other matching activities from the same package are
		// ignored.
		for (int i = 0; i < matches.size(); i++) {
			ResolveInfo ret = matches.get(i);
			// 指定包名的activity信息
			if (ret.activityInfo.packageName.equals(pkgName)) {
				// 找到包名相同的主activity信息
				mApp = ret;
				break;
			}
		}
		if (mApp != null) {
			// The explicit component decides which activity runs; ACTION_VIEW is only the action
			// delivered to it.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String clsName = mApp.activityInfo.name;
			ComponentName name = new ComponentName(pkgName, clsName);
			it.setComponent(name);
			ctx.startActivity(it);
			return CODE_SUCCESS;
		}
		// activity没找到，尝试通过包名来启动
		Intent mainIntent = pkgMgr.getLaunchIntentForPackage(pkgName);
		// No launch intent gives CODE_MAIN_ACT_NOT_FOUND; a launch intent whose start throws
		// ActivityNotFoundException gives CODE_PKG_NOT_FOUND.
		if (mainIntent != null) {
			try {
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(mainIntent);
				return CODE_SUCCESS;
			} catch (android.content.ActivityNotFoundException e) {
				Log.e("", "No entrance activity found in package " + pkgName);
				return CODE_PKG_NOT_FOUND;
			}
		}
		return CODE_MAIN_ACT_NOT_FOUND;
	}

	public static void startSendEmail(Activity activtiy,String content, String emailTo, String subject,
			String title) {
		try {
			// The message/rfc822 type goes through a chooser titled with title; a null recipient
			// or body is left out, while the subject is always put, even when null.
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("message/rfc822");
			if (emailTo != null) {
				it.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
			}
			it.putExtra(Intent.EXTRA_SUBJECT, subject);
			if (content != null) {
				it.putExtra(Intent.EXTRA_TEXT, content);
			}
			activtiy.startActivity(Intent.createChooser(it, title));
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void startSendMsg(Activity activtiy,String content, String phoneno) {
		try {
			Intent it = null;
			// A non-empty number opens an sms: URI addressed to it; otherwise the generic mms-sms
			// type opens with no recipient. The body is attached in both cases.
			if (phoneno != null && !"".equals(phoneno)) {
				it = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneno));
			} else {
				it = new Intent(Intent.ACTION_VIEW);
				it.setType("vnd.android-dir/mms-sms");
			}
			it.putExtra("sms_body", content);
			activtiy.startActivity(it);
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验文件是否可用
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static boolean verifyApkAvailability(Context context, String path) {
		// The file counts as usable only if PackageManager can parse archive info, including
		// activities, from the path; a null result or any exception gives false, so a file that
		// merely exists is not enough.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm
					.getPackageArchiveInfo(path,
							PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
		}
		if (info == null)
			return false;
		return true;
	}
}
