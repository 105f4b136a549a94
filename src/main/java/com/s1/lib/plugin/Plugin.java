package com.s1.lib.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件基类：由 PluginManager 创建并初始化一次
 */
public abstract class Plugin implements PluginInterface {
	private static final String TAG = "Plugin";

	List<Dialog> loadDialogs = new ArrayList<Dialog>();
	boolean mShowToast = true;
	Context mAppContext;
	private PluginHandler mHandler;

	final void initialize(Context context) {
		mAppContext = context == null ? null : context.getApplicationContext();
		mHandler = new PluginHandler(this, Looper.getMainLooper());
		onInitialize(context);
	}

	protected void onInitialize(Context context) {
	}

	protected void handlePluginMessage(Message msg) {
	}

	public String getVersion() {
		return "";
	}

	public String getDescription() {
		return "";
	}

	/**
	 * 按名称调用插件自身（含静态）的方法
	 */
	public Object invoke(String funName, Class<?>[] paramTypes, Object[] params) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(funName, paramTypes);
				method.setAccessible(true);
				return method.invoke(this, params);
			} catch (NoSuchMethodException e) {
				// 查找父类
			} catch (Exception e) {
				LogUtil.e(TAG, "invoke " + funName + " failed: " + e);
				return null;
			}
		}
		LogUtil.e(TAG, "method " + funName + " not found in " + getClass().getName());
		return null;
	}

	public Context getApplicationContext() {
		return mAppContext;
	}

	public void post(Runnable runnable) {
		mHandler.post(runnable);
	}

	public void makeToast(CharSequence params) {
		post(new ToastRunnable(this, params));
	}

	public void showLoadingBar(Activity currAty) {
		post(new ShowLoadDialogRunnable(this, currAty));
	}

	public void closeLoadingBar() {
		post(new DismissLoadDialogsRunnable(this));
	}

	public String getString(String key) {
		return null;
	}

	public Drawable getDrawable(String key) {
		return null;
	}

	public int getColor(String key) {
		return 0;
	}
}
