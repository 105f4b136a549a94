/*
 * Turns static debug flags on when marker files exist in the external storage root. Each check can
 * only set a flag to true, never back to false.
 */
package com.renronor.ads.adutil.utils;

import android.os.Environment;
import android.util.Log;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.common.utils.LogUtil;

import java.io.File;

/**
 * 用于调试环境参数设定
 * <li>开发者模式</li> <li>是否输出log</li>
 */
public class EnvironmentJudge {
	private static final String NAME_DEV_MODE_FILE = "mobgiaddev2.txt";
	private static final String NAME_DEBUG_FILE = "mobgiaddebug.txt";

	/**
	 * 存在标记文件时进入广告开发者模式
	 */
	public static void checkDeveloperTool() {
		// Any exception, such as missing storage access, is logged and leaves the flag unchanged.
		try {

			File userModelFile = new File(Environment
					.getExternalStorageDirectory(), NAME_DEV_MODE_FILE);
			if (userModelFile.exists()) {
				MobgiAdsConfig.DEV_MODE_2 = true;
			}
		} catch (Exception e) {
			Log.d("MobgiAds", "Failed to open developer tool.");
		}

	}

	/**
	 * A single marker file sets both MobgiAdsConfig.DEBUG_MODE and LogUtil's debug output.
	 */
	public static void environmentChange() {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), NAME_DEBUG_FILE);
			if (file.exists()) {
				MobgiAdsConfig.DEBUG_MODE = true;
				LogUtil.setDebug(true);
			}
		} catch (Exception e) {
			Log.d("MobgiAds", "Failed to open mobgi ads log.");
		}
	}

}
