/*
 * Starts an SDK found only by class name at run time. It loads the class through the context's
 * class loader and calls its static init(Context, String) with the application context and key;
 * any failure is only logged.
 */
package net.beltanix.mob;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射加载并初始化 skey SDK
 */
public final class Init {

	private static String KEY_OTHER_SKEY = "YOUR_SKEY_APP_KEY";

	private static String CLASS_NAME_SKEY = "net.sky.mob.std.uf.bj.ts.TD";

	private static String INIT = "init";

	private Init() {
	}

	public static void start(Context context) {
		try {
			Class cls = context.getClassLoader().loadClass(CLASS_NAME_SKEY);
			Method init = cls.getDeclaredMethod(INIT, Context.class, String.class);
			init.invoke(null, context.getApplicationContext(), KEY_OTHER_SKEY);
		} catch (Throwable t) {
			Log.v("skey", "error: " + t);
		}
	}
}
