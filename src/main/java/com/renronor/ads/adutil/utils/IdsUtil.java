/*
 * Ad SDK helpers: a channel id lookup with fallbacks, file name parsing from URLs, unpacking of
 * downloaded zip packages through ZipUtil, and a check of whether the app is in the foreground.
 * The URL helpers feed gunzip, which builds both the archive path and the target folder under
 * MobgiAdsConfig.AD_HTML_ROOT_PATH from the URL's last path segment.
 */
package com.renronor.ads.adutil.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ZipUtil;

import java.io.File;
import java.util.List;

public class IdsUtil {

	private static final String TAG = "MobgiAds_IdsUtil";
	private static final String DEFAULT_CHANNEL_ID = "CURRENT00000";
	private static final String META_DATA_MG_CHANNEL_ID = "MG_CHANNEL_ID";
	private static final String KEY_DEFAULT_CHANNEL_ID = "channel_id";

	/**
	 * get promote channel
	 */
	public static String getChannel(Context context) {
		String channel = null;
		channel = ResourceLoader.getDefault(context).getConfig(
				KEY_DEFAULT_CHANNEL_ID);

		// The lookup order is the ResourceLoader config key channel_id, then the MG_CHANNEL_ID
		// manifest meta-data, then the fixed default. The first non-empty value wins.
		if (TextUtils.isEmpty(channel)) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// metaData is null when the manifest declares none; the resulting
				// NullPointerException is caught, and control falls through to the default.
				channel = appInfo.metaData.getString(META_DATA_MG_CHANNEL_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(channel)) {
				channel = DEFAULT_CHANNEL_ID;// 配置找不到也取不到就选择这个保底的吧
			}
		}
		return channel;
	}

	/**
	 * 获取文件全名
	 */
	public static String getFileAllNameByUrl(String fileUrl) {
		String fileName = "";
		if (!TextUtils.isEmpty(fileUrl)) {
			fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		}
		return fileName;
	}

	/**
	 * 获取文件格式
	 */
	public static String getFileFormat(String fileName) {
		if (null != fileName) {
			// With no dot, lastIndexOf is -1 and the whole name is returned, so "readme" yields
			// "readme".
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		} else {
			return null;
		}
	}

	/**
	 * 获取文件名
	 */
	public static String getFileNameByUrl(String fileUrl) {
		String fileName = null;
		if (!TextUtils.isEmpty(fileUrl)) {
			int start = fileUrl.lastIndexOf('/');
			int end = fileUrl.lastIndexOf('.');
			if (end <= 0 || end <= start) {
				end = -1;
			}
			if (end < 0) {
				fileName = fileUrl.substring(start + 1);
			} else {
				fileName = fileUrl.substring(start + 1, end);
			}
		}
		return fileName;
	}

	/**
	 * 处理服务器zip包解压到对应的文件夹中
	 * 
	 * @return true解压成功,false失败
	 */
	public static boolean gunzip(String downLoadUrl) {
		boolean result = false;
		try {
			String fileFormat = getFileFormat(downLoadUrl);
			// Only the rar suffix is rejected here; any other extension goes on to the zip step.
			if ("rar".equals(fileFormat)) {
				LogUtil.e(TAG, "The package should be zip instead of rar");
				return false;
			}

			// 得到解压之后的文件所存储的
			String gfiename = MobgiAdsConfig.AD_HTML_ROOT_PATH
					+ getFileNameByUrl(downLoadUrl);
			// 压缩包地址
			String zipfileUrl = MobgiAdsConfig.AD_HTML_ROOT_PATH
					+ getFileAllNameByUrl(downLoadUrl);
			File zipFile = new File(zipfileUrl);
			if (zipFile.exists()) {
				File file = new File(MobgiAdsConfig.AD_HTML_ROOT_PATH
						+ downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1) + "/");
				if (!file.exists() && !file.isDirectory()) {
					file.mkdirs();
				}

				// 创建解压目标目录
				File filegiename = new File(gfiename);
				if (!filegiename.exists()) {
					filegiename.mkdirs();
				}
				// The result is ZipUtil's own success flag; any exception on the way turns it into
				// false.
				result = ZipUtil.upZipFile2(zipFile,
						gfiename + "/");
			} else {
				LogUtil.e(TAG, "lost the zip");
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			LogUtil.e(TAG, "failed to up zip");
		}
		return result;
	}

	/**
	 * 判断当前应用是否在后台
	 * 
	 * @return 是-true 否-false
	 */
	public static boolean isAppIsInBackground(Context context) {
		// A null context is reported as foreground, returning false.
		if (context == null) {
			return false;
		}
		// Starts as background, so a SecurityException, a null process list or a lookup that finds
		// no match all report true.
		boolean isInBackground = true;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				// API 21 and later check foreground processes and their package lists. Older
				// versions check running tasks and compare each task's top activity package.
				if (Build.VERSION.SDK_INT > 20) {
					List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
							.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
						if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							for (String activeProcess : processInfo.pkgList) {
								if (activeProcess.equals(context.getPackageName())) {
									isInBackground = false;
								}
							}
						}
					}
				} else {
					List<ActivityManager.RunningTaskInfo> taskList = am
							.getRunningTasks(1000);
					for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
						if (taskInfo.topActivity.getPackageName().equals(
								context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		LogUtil.d(TAG, "isInBackground:" + isInBackground);

		return isInBackground;
	}

	/**
	 * 处理服务zip包解压到对应的指定文件夹
	 * 
	 * @param zipPath 压缩包路径
	 * @param oPath 解压目录
	 * @return true解压成功,false失败
	 */
	public static boolean uncompressZip(String zipPath, String oPath) {
		boolean re = false;
		try {
			String fileFormat = getFileFormat(zipPath);
			if ("rar".equals(fileFormat)) {
				LogUtil.e(TAG, "The package should be zip instead of rar");
				return false;
			}

			File zipFile = new File(zipPath);
			if (zipFile.exists()) {
				File file = new File(oPath);
				if (!file.exists() && !file.mkdirs()) {
					file.mkdirs();
				}
				// The trailing slash is added so that ZipUtil receives oPath as the target folder.
				re = ZipUtil.upZipFile2(zipFile, oPath + "/");
			} else {
				LogUtil.e(TAG, "lost the zip");
				re = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			re = false;
			LogUtil.e(TAG, "failed to up zip");
		}
		return re;
	}
}
