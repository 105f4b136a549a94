/*
 * Base for per-vendor notch handling. Static checks identify the vendor from Build fields or
 * system properties. Subclasses answer whether a notch exists and return its size as a two-element
 * width, height array, with {0, 0} as the default.
 */
package com.s1.lib.notch;

import android.os.Build;
import android.util.Log;

import org.joor.Reflect;

public abstract class Platform {
	public static final String LOG_TAG = Platform.class.getSimpleName();
	protected int[] notchSize = new int[] { 0, 0 };
	
	public static boolean isXiaomi() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
	
	public static boolean isHuawei() {
		return "HUAWEI".equalsIgnoreCase(Build.BRAND);
	}
	
	public static boolean isOppo() {
		try {
			Object value = getSystemProperty("ro.build.version.opporom");
			// An unset property reads as an empty string, so either null or empty means the device
			// is not this vendor.
			return value != null && !"".equals(value);
		} catch (Exception e) {
			Log.w(LOG_TAG, "e:" + e);
			return false;
		}
	}
	
	public static boolean isVivo() {
		try {
			Object value = getSystemProperty("ro.vivo.os.version");
			return value != null && !"".equals(value);
		} catch (Exception e) {
			Log.w(LOG_TAG, "e:" + e);
			return false;
		}
	}
	
	/**
	 * Reflectively calls the hidden SystemProperties.get; passing only a key returns its string
	 * value.
	 */
	private static Object getSystemProperty(Object... objects) {
		return Reflect.on("android.os.SystemProperties").call("get", objects).get();
	}

	public abstract boolean hasNotch();

	public abstract int[] getNotchSize();

}
